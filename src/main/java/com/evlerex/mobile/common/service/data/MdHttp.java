package com.evlerex.mobile.common.service.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.mobile.common.service.GlobalDefines;
import com.lzy.okgo.OkGo;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The local services' calls to the store's md back end: a JSON POST on the app's one HTTP client, answered in the V3 envelope. */
final class MdHttp {
    private MdHttp() {
    }

    /** The returnObject of a SUCCESS answer; any other answer throws with the server's reason. */
    static Object post(Context context, String path, JSONObject body) throws IOException {
        String token = context.getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", "");
        String url = GlobalDefines.appInfo.getAppUrl() + "/" + GlobalDefines.appInfo.getApp() + path;
        Request request = new Request.Builder().url(url)
                .header("Authorization", token == null ? "" : token)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toJSONString()))
                .build();
        try (Response response = OkGo.getInstance().getOkHttpClient().newCall(request).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            JSONObject res = JSON.parseObject(text);
            if (res == null || !"SUCCESS".equals(res.getString("result"))) {
                String tag = res == null ? null : res.getString("returnTag");
                throw new IOException(tag != null ? tag : res == null ? text : String.valueOf(res.get("returnObject")));
            }
            return res.get("returnObject");
        }
    }
}
