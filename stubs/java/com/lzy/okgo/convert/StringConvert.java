// Stand-in for OkGo's StringConvert (com.lzy.okgo.convert.StringConvert): reads the whole response
// body as a String (okhttp decodes it by the response charset, UTF-8 by default).
package com.lzy.okgo.convert;

import okhttp3.Response;

public class StringConvert implements Converter<String> {

    public static StringConvert create() {
        return new StringConvert();
    }

    @Override
    public String convertSuccess(Response response) throws Exception {
        return response.body().string();
    }
}
