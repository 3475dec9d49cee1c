/* Part of the replacement server (stubs/server): reads the seed data files (stubs/server/data). */
package stub.server;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class Data {
    private Data() {
    }

    /** The parsed JSON of stub-data/<name> (a JSONObject or a JSONArray), a fresh copy each call. */
    public static Object load(String name) {
        return JSON.parse(text(name));
    }

    public static String text(String name) {
        try (InputStream in = Data.class.getClassLoader().getResourceAsStream("stub-data/" + name)) {
            if (in == null) throw new IllegalStateException("no stub data " + name);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            return new String(b.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The envelope most of the app's back ends answer with. */
    public static com.alibaba.fastjson.JSONObject result(String result, Object returnObject) {
        com.alibaba.fastjson.JSONObject o = new com.alibaba.fastjson.JSONObject(true);
        o.put("result", result);
        o.put("returnObject", returnObject);
        return o;
    }

    public static com.alibaba.fastjson.JSONObject ok(Object returnObject) {
        return result("SUCCESS", returnObject);
    }

    public static com.alibaba.fastjson.JSONObject fail(Object returnObject) {
        return result("FAIL", returnObject);
    }
}
