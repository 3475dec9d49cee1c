/*
 * Replacement server (stand-in) for every back end the app calls: one JDK HTTP server answering all the hosts'
 * paths, state kept in memory and seeded from the JSON files in stubs/server/data (class path: stub-data/).
 * Runs by itself (main, port argument) or in-process in tests (port 0 = a free port).
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class StubServer {

    /** Answers one request: a {@link Reply}, a String sent as is, or any other object sent as JSON. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] parts;

        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = split(pattern);
            this.handler = handler;
        }
    }

    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    /** Every request received, as "METHOD path?query", for tests; safe to read while requests come in. */
    public final List<String> log = new CopyOnWriteArrayList<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        ShellApi.register(this);
        B2bApi.register(this);
        MdApi.register(this);
        XdApi.register(this);
        LyApi.register(this);
    }

    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Adds a route. Method "*" takes any method. In the pattern, a segment "{name}" matches one segment (read it
     * with {@link Req#pathVar}), and a last segment "**" matches the rest of the path.
     */
    public void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    private static String[] split(String path) {
        String p = path;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p.isEmpty() ? new String[0] : p.split("/");
    }

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        String query = ex.getRequestURI().getRawQuery();
        log.add(method + " " + path + (query == null ? "" : "?" + query));
        byte[] body = readAll(ex.getRequestBody());
        Reply reply;
        try {
            reply = dispatch(ex, method, split(path), body);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, String.valueOf(e));
        }
        byte[] out = reply.bytes();
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Reply dispatch(HttpExchange ex, String method, String[] parts, byte[] body) throws Exception {
        synchronized (this) {
            for (Route r : routes) {
                if (!r.method.equals("*") && !r.method.equalsIgnoreCase(method)) continue;
                Req req = Req.match(r.parts, parts, ex, body);
                if (req == null) continue;
                return Reply.of(r.handler.handle(req));
            }
        }
        return Reply.status(404, "no route for " + method + " /" + String.join("/", parts));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    /** A reply with a status code; handlers may return one where 200 does not fit. */
    public static final class Reply {
        final int code;
        final Object body;
        String contentType = "application/json;charset=utf-8";

        private Reply(int code, Object body) {
            this.code = code;
            this.body = body;
        }

        public static Reply status(int code, Object body) {
            return new Reply(code, body);
        }

        public static Reply bytes(byte[] data, String contentType) {
            Reply r = new Reply(200, data);
            r.contentType = contentType;
            return r;
        }

        static Reply of(Object o) {
            return o instanceof Reply ? (Reply) o : new Reply(200, o);
        }

        byte[] bytes() {
            if (body == null) return new byte[0];
            if (body instanceof byte[]) return (byte[]) body;
            String s = body instanceof String ? (String) body
                    : JSON.toJSONString(body, SerializerFeature.DisableCircularReferenceDetect);
            return s.getBytes(StandardCharsets.UTF_8);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 && !args[0].isEmpty() ? Integer.parseInt(args[0]) : 8089;
        StubServer s = start(port);
        System.out.println("stub server on " + s.url());
    }
}
