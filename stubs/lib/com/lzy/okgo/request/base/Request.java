// Stand-in for OkGo 3.x (com.lzy.okgo.request.base.Request): builds one call and hands it to OkHttp.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;

/**
 * Builder methods return the request itself (R). execute sends the call through OkGo's OkHttp client and
 * runs the callback on the main thread: onStart, then onSuccess (body from the callback's convertResponse)
 * or onError, then onFinish; a call cancelled by OkGo.cancelTag gets none of them. A 404 or 5xx status,
 * a failed call or a throwing convertResponse goes to onError.
 */
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;
    protected final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    protected final LinkedHashMap<String, List<String>> params = new LinkedHashMap<>();
    protected final LinkedHashMap<String, List<String>> urlParams = new LinkedHashMap<>();

    public Request(String url) {
        this.url = url;
        headers.putAll(OkGo.getInstance().getCommonHeaders().headersMap);
        for (Map.Entry<String, List<String>> e : OkGo.getInstance().getCommonParams().urlParamsMap.entrySet()) {
            params.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public Object getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    public R headers(String key, String value) {
        if (key != null && value != null) headers.put(key, value);
        return self();
    }

    /** Replaces the values of key, or with isReplace false adds one more. */
    public R params(String key, String value, boolean... isReplace) {
        if (key == null || value == null) return self();
        boolean replace = isReplace.length == 0 || isReplace[0];
        List<String> values = params.get(key);
        if (values == null || replace) {
            values = new ArrayList<>();
            params.put(key, values);
        }
        values.add(value);
        return self();
    }

    public R params(String key, boolean value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    /** Adds values of key to the URL's query, whatever the method. */
    public R addUrlParams(String key, List<String> values) {
        if (key != null && values != null) {
            List<String> list = urlParams.get(key);
            if (list == null) urlParams.put(key, list = new ArrayList<>());
            list.addAll(values);
        }
        return self();
    }

    protected static void addQuery(HttpUrl.Builder b, Map<String, List<String>> map) {
        for (Map.Entry<String, List<String>> e : map.entrySet()) {
            for (String v : e.getValue()) b.addQueryParameter(e.getKey(), v);
        }
    }

    protected HttpUrl.Builder urlBuilder() {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) throw new IllegalArgumentException("bad url: " + url);
        HttpUrl.Builder b = parsed.newBuilder();
        addQuery(b, urlParams);
        return b;
    }

    /** The OkHttp request: method, URL and body of the concrete request type. */
    protected abstract okhttp3.Request.Builder generateRequest();

    public okhttp3.Request toOkHttpRequest() {
        okhttp3.Request.Builder b = generateRequest();
        for (Map.Entry<String, String> e : headers.entrySet()) b.header(e.getKey(), e.getValue());
        if (tag != null) b.tag(tag);
        return b.build();
    }

    public void execute(final Callback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        final Handler main = okGo.getDelivery();
        runOnMain(main, new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
            }
        });
        okhttp3.Request request;
        try {
            request = toOkHttpRequest();
        } catch (Exception e) {
            deliver(main, callback, com.lzy.okgo.model.Response.<T>error(e, null), false);
            return;
        }
        okGo.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            private int tries;

            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) return;
                if (tries++ < okGo.getRetryCount()) {
                    call.clone().enqueue(this);
                    return;
                }
                deliver(main, callback, com.lzy.okgo.model.Response.<T>error(e, null), false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                if (call.isCanceled()) {
                    response.close();
                    return;
                }
                int code = response.code();
                if (code == 404 || code >= 500) {
                    response.close();
                    deliver(main, callback, com.lzy.okgo.model.Response.<T>error(
                            new IOException("HTTP " + code + " " + response.message()), response), false);
                    return;
                }
                try {
                    T body = callback.convertResponse(response);
                    deliver(main, callback, com.lzy.okgo.model.Response.success(body, response), true);
                } catch (Throwable t) {
                    response.close();
                    deliver(main, callback, com.lzy.okgo.model.Response.<T>error(t, response), false);
                }
            }
        });
    }

    private static void runOnMain(Handler main, Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else main.post(r);
    }

    private static <T> void deliver(Handler main, final Callback<T> callback,
                                    final com.lzy.okgo.model.Response<T> response, final boolean success) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (success) callback.onSuccess(response);
                else callback.onError(response);
                callback.onFinish();
            }
        });
    }
}
