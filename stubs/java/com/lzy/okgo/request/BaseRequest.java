// Stand-in for OkGo's request base (com.lzy.okgo.request.BaseRequest): holds the url and
// parameters, and execute() sends the request through OkGo's okhttp3 client and drives the
// AbsCallback (see there for the order). A response whose HTTP status is not 2xx goes to onError
// with that response.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest {

    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();

    protected BaseRequest(String url) {
        this.url = url;
    }

    public BaseRequest params(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    /** The okhttp3 request for url and params. */
    protected abstract Request generateRequest();

    public <T> void execute(final AbsCallback<T> callback) {
        callback.onBefore(this);
        Call call;
        try {
            call = OkGo.getInstance().getOkHttpClient().newCall(generateRequest());
        } catch (final Exception e) {
            deliverError(callback, null, null, e);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, call, null, e);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    deliverError(callback, call, response, new IllegalStateException("HTTP " + response.code()));
                    return;
                }
                final T data;
                try {
                    data = callback.convertSuccess(response);
                } catch (Exception e) {
                    response.close();
                    deliverError(callback, call, response, e);
                    return;
                }
                OkGo.getInstance().getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(data, call, response);
                        callback.onAfter(data, null);
                    }
                });
            }
        });
    }

    private static <T> void deliverError(final AbsCallback<T> callback, final Call call, final Response response, final Exception e) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, response, e);
                callback.onAfter(null, e);
            }
        });
    }
}
