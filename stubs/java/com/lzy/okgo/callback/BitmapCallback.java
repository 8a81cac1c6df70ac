// Stand-in for OkGo's BitmapCallback (com.lzy.okgo.callback.BitmapCallback): decodes the response
// body with BitmapFactory. A body that is not an image goes to onError.
package com.lzy.okgo.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import okhttp3.Response;

public abstract class BitmapCallback extends AbsCallback<Bitmap> {

    @Override
    public Bitmap convertSuccess(Response response) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
        response.close();
        if (bitmap == null) {
            throw new IllegalStateException("not an image: " + response.request().url());
        }
        return bitmap;
    }
}
