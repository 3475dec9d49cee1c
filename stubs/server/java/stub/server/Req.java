/* Part of the replacement server (stubs/server): one request as a handler sees it. */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Req {
    public final String method;
    public final String path;
    public final String body;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, String> vars = new HashMap<>();
    private final HttpExchange ex;

    private Req(HttpExchange ex, byte[] body) {
        this.ex = ex;
        this.method = ex.getRequestMethod();
        this.path = ex.getRequestURI().getPath();
        this.body = new String(body, StandardCharsets.UTF_8);
        parse(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(this.body);
    }

    static Req match(String[] pattern, String[] parts, HttpExchange ex, byte[] body) {
        Map<String, String> vars = new HashMap<>();
        int i = 0;
        for (; i < pattern.length; i++) {
            if (pattern[i].equals("**")) {
                i = parts.length;
                break;
            }
            if (i >= parts.length) return null;
            if (pattern[i].startsWith("{") && pattern[i].endsWith("}")) {
                vars.put(pattern[i].substring(1, pattern[i].length() - 1), decode(parts[i]));
            } else if (!pattern[i].equals(parts[i])) {
                return null;
            }
        }
        if (i != parts.length) return null;
        Req r = new Req(ex, body);
        r.vars.putAll(vars);
        return r;
    }

    private void parse(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** First value of a query or form parameter, or null. */
    public String param(String name) {
        List<String> v = params.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    /** Every value of a repeated query or form parameter. */
    public List<String> params(String name) {
        List<String> v = params.get(name);
        return v == null ? Collections.emptyList() : v;
    }

    public String pathVar(String name) {
        return vars.get(name);
    }

    public String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    /** The body as a JSON object (empty when there is none). */
    public JSONObject json() {
        return body.trim().isEmpty() ? new JSONObject() : JSON.parseObject(body);
    }

    /** The token of the Authorization header, without "Bearer ". */
    public String token() {
        String h = header("Authorization");
        if (h == null) return null;
        return h.startsWith("Bearer ") ? h.substring(7) : h;
    }
}
