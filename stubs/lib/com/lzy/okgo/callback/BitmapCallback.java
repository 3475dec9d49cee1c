// Stand-in for OkGo 3.x (com.lzy.okgo.callback.BitmapCallback): delivers the body decoded as a Bitmap.
package com.lzy.okgo.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import okhttp3.ResponseBody;

public abstract class BitmapCallback extends AbsCallback<Bitmap> {
    @Override
    public Bitmap convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) return null;
        byte[] bytes = body.bytes();
        response.close();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
