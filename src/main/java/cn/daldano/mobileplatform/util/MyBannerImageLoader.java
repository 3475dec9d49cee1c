package cn.daldano.mobileplatform.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.lzy.okgo.OkGo;
import com.youth.banner.loader.ImageLoader;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/** Loads the banner's pictures (and the product pictures) from their URLs with the app's HTTP client. */
public class MyBannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        load(String.valueOf(path), imageView);
    }

    /** Fetches the picture off the main thread and shows it, unless the view was given another URL meanwhile. */
    public static void load(String url, ImageView imageView) {
        imageView.setTag(url);
        imageView.setImageDrawable(null);
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    if (!r.isSuccessful() || r.body() == null) return;
                    Bitmap bitmap = BitmapFactory.decodeStream(r.body().byteStream());
                    if (bitmap == null) return;
                    imageView.post(() -> {
                        if (url.equals(imageView.getTag())) imageView.setImageBitmap(bitmap);
                    });
                }
            }
        });
    }
}
