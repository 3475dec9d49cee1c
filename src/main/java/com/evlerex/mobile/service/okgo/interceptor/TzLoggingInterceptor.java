/*
 * Sits in an OkHttp interceptor chain and, unless the level is NONE, writes one log entry for the
 * request and one for the response through a java.util.logging Logger named by the tag. HEADERS
 * adds every header line, and BODY adds text-like bodies of both directions, chosen by media type.
 * The level is read once per call, so changing it mid-call does not split one exchange between
 * levels. A failed call is logged and its exception rethrown unchanged.
 */
package com.evlerex.mobile.service.okgo.interceptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.logging.Logger;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs each call of the app's OkHttp client under the given tag: request and response lines (BASIC),
 * plus headers (HEADERS), plus text bodies (BODY), at the colour level.
 */
public class TzLoggingInterceptor implements Interceptor {
    public enum Level { NONE, BASIC, HEADERS, BODY }

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final Logger logger;
    /**
     * volatile, so a level set on one thread is seen by the next intercept on any other thread.
     */
    private volatile Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public TzLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    private void log(String message) {
        logger.log(colorLevel, message);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Level level = printLevel;
        if (level == Level.NONE) return chain.proceed(request);
        boolean headers = level == Level.HEADERS || level == Level.BODY;
        boolean bodies = level == Level.BODY;

        StringBuilder sb = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (headers) appendHeaders(sb, request.headers());
        RequestBody body = request.body();
        // The request body is written into a separate Buffer just for the log, so it is serialised
        // once here and again when the chain sends it; non-text bodies such as multipart ones are
        // skipped.
        if (bodies && body != null && isPlaintext(body.contentType())) {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            sb.append("\n\tbody:").append(buffer.readString(charset(body.contentType())));
        }
        log(sb.toString());

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log("<-- HTTP FAILED: " + e);
            throw e;
        }
        // Elapsed nanoseconds divided by 1,000,000 give whole milliseconds, e.g. 2,345,678 ns logs
        // as 2ms.
        long ms = (System.nanoTime() - start) / 1000000;
        sb = new StringBuilder("<-- ").append(response.code()).append(' ').append(response.message())
                .append(' ').append(response.request().url()).append(" (").append(ms).append("ms)");
        if (headers) appendHeaders(sb, response.headers());
        ResponseBody rb = response.body();
        if (bodies && rb != null && isPlaintext(rb.contentType())) {
            // peekBody copies up to 1 MiB (1024 * 1024 bytes) without consuming the original, so
            // the caller can still read the full body; a longer body is logged cut at that size.
            sb.append("\n\tbody:").append(response.peekBody(1024 * 1024).string());
        }
        log(sb.toString());
        return response;
    }

    private static void appendHeaders(StringBuilder sb, Headers h) {
        for (int i = 0; i < h.size(); i++) sb.append("\n\t").append(h.name(i)).append(": ").append(h.value(i));
    }

    private static Charset charset(MediaType type) {
        // Uses the charset named in the content type, falling back to UTF-8 when the type is null
        // or names none.
        Charset c = type == null ? null : type.charset(UTF8);
        return c == null ? UTF8 : c;
    }

    /**
     * Counts as text any top-level text type and any subtype containing form-urlencoded, json, xml
     * or html, e.g. application/json is true and image/png is false.
     */
    private static boolean isPlaintext(MediaType type) {
        if (type == null) return false;
        if ("text".equals(type.type())) return true;
        // Lowercased so a subtype written as JSON still matches.
        String s = type.subtype().toLowerCase();
        return s.contains("x-www-form-urlencoded") || s.contains("json") || s.contains("xml") || s.contains("html");
    }
}
