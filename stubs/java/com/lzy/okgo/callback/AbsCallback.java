// Stand-in for OkGo's callback base (com.lzy.okgo.callback.AbsCallback). BaseRequest.execute calls,
// in this order: onBefore (on the caller's thread, before sending), convertSuccess (background
// thread), then on the main thread onSuccess or onError, and last onAfter with the data or the
// error.
package com.lzy.okgo.callback;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> implements Converter<T> {

    public void onBefore(BaseRequest request) {
    }

    public abstract void onSuccess(T t, Call call, Response response);

    /** call and response may be null: no call when the request could not be built, no response when it failed to connect. */
    public void onError(Call call, Response response, Exception e) {
    }

    /** t is null after an error, e is null after a success. */
    public void onAfter(T t, Exception e) {
    }
}
