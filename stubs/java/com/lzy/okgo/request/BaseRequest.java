// Stand-in for OkGo's request base (com.lzy.okgo.request.BaseRequest): holds the url, tag and
// parameters, and execute() sends the request through OkGo's okhttp3 client and drives the
// AbsCallback (see there for the order). A call cancelled through OkGo.cancelTag gets no callback
// after onBefore. A failed connection is retried OkGo.setRetryCount times. A response whose HTTP
// status is not 2xx goes to onError with that response.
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
    protected Object tag;
    protected final Map<String, String> params = new LinkedHashMap<>();

    protected BaseRequest(String url) {
        this.url = url;
    }

    public BaseRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public BaseRequest params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /** The okhttp3 request for url and params, carrying the tag. */
    protected abstract Request generateRequest();

    public <T> void execute(final AbsCallback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        callback.onBefore(this);
        Call call;
        try {
            call = okGo.getOkHttpClient().newCall(generateRequest());
        } catch (final Exception e) {
            deliverError(callback, null, null, e);
            return;
        }
        call.enqueue(new Callback() {
            private int retries = okGo.getRetryCount();

            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    return;
                }
                if (retries > 0) {
                    retries--;
                    call.clone().enqueue(this);
                    return;
                }
                deliverError(callback, call, null, e);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                if (call.isCanceled()) {
                    response.close();
                    return;
                }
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
                        if (call.isCanceled()) {
                            return;
                        }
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
                if (call != null && call.isCanceled()) {
                    return;
                }
                callback.onError(call, response, e);
                callback.onAfter(null, e);
            }
        });
    }
}
