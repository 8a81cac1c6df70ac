/*
 * Base callback that turns an HTTP response body into a typed object by reading it as a string and
 * parsing it as JSON into the class given at construction.
 */
package com.ixtaro.tennis.nb.callback;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.convert.StringConvert;
import com.ixtaro.tennis.nb.utils.JSONUtil;

import okhttp3.Response;

/**
 * 请求服务器回调
 */
public abstract class DataCallback<T> extends AbsCallback<T> {

    private Class<T> clazz;

    public DataCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T convertSuccess(Response response) throws Exception {
        String resStr = StringConvert.create().convertSuccess(response);
        T data = JSONUtil.parseObject(resStr, clazz);
        // Closed once the body string has been read and parsed.
        response.close();
        return data;
    }
}
