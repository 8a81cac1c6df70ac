// Stand-in for OkGo's POST request (com.lzy.okgo.request.PostRequest): the parameters are sent as an
// application/x-www-form-urlencoded body (UTF-8).
package com.lzy.okgo.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostRequest extends BaseRequest {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected Request generateRequest() {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.add(param.getKey(), param.getValue());
        }
        return new Request.Builder().url(url).post(body.build()).build();
    }
}
