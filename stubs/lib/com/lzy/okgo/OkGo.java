// Stand-in for the OkGo 3.x HTTP library (com.lzy.okgo): only the members the app calls; OkHttp does the HTTP work.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** Holds the one OkHttp client and the common settings; makes the requests. */
public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    private Application context;
    private OkHttpClient okHttpClient;
    private final Handler delivery = new Handler(Looper.getMainLooper());
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private long cacheTime;
    private int retryCount;
    private final HttpHeaders commonHeaders = new HttpHeaders();
    private final HttpParams commonParams = new HttpParams();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public static <T> PutRequest<T> put(String url) {
        return new PutRequest<>(url);
    }

    public static <T> DeleteRequest<T> delete(String url) {
        return new DeleteRequest<>(url);
    }

    public OkGo init(Application app) {
        context = app;
        return this;
    }

    public Application getContext() {
        return context;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
        return this;
    }

    /** The app's one OkHttp client (a plain one until the app sets its own). */
    public synchronized OkHttpClient getOkHttpClient() {
        // Until setOkHttpClient is called, this stub falls back to a default OkHttpClient with
        // none of the library's own default settings.
        if (okHttpClient == null) okHttpClient = new OkHttpClient();
        return okHttpClient;
    }

    /** Cancels the calls made with this tag, queued or running; their callbacks don't run. */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        Dispatcher dispatcher = getOkHttpClient().dispatcher();
        for (Call call : dispatcher.queuedCalls()) if (tag.equals(call.request().tag())) call.cancel();
        for (Call call : dispatcher.runningCalls()) if (tag.equals(call.request().tag())) call.cancel();
    }

    public Handler getDelivery() {
        return delivery;
    }

    public OkGo setCacheMode(CacheMode mode) {
        cacheMode = mode;
        return this;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public OkGo setCacheTime(long time) {
        // This stub keeps the time without ever reading it, so nothing is cached for any mode.
        cacheTime = time;
        return this;
    }

    public OkGo setRetryCount(int count) {
        // A negative count becomes 0 here, where the library throws an IllegalArgumentException.
        retryCount = Math.max(count, 0);
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public OkGo addCommonHeaders(HttpHeaders headers) {
        commonHeaders.headersMap.putAll(headers.headersMap);
        return this;
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    public OkGo addCommonParams(HttpParams params) {
        commonParams.urlParamsMap.putAll(params.urlParamsMap);
        return this;
    }

    public HttpParams getCommonParams() {
        return commonParams;
    }
}
