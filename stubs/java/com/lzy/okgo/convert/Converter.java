// Stand-in for OkGo's converter contract (com.lzy.okgo.convert.Converter): turns an okhttp3
// response into the callback's data. It runs on the background thread.
package com.lzy.okgo.convert;

import okhttp3.Response;

public interface Converter<T> {

    T convertSuccess(Response response) throws Exception;
}
