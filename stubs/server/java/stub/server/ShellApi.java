/* Part of the replacement server (stubs/server): the endpoints that the app's shell calls (login, portal). */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ShellApi {
    /** token -> user name; every part reads the caller's user from here. */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** Seed data (shell.json): users, enterprises, menus, app tree, update list. Registered users are added. */
    private static final JSONObject DATA = (JSONObject) Data.load("shell.json");

    private ShellApi() {
    }

    static void register(StubServer s) {
        s.route("GET", "/update/androidUpdateInfoV2.json", req -> DATA.getJSONArray("updates"));
        // the download host of the update's downloadUrl: a placeholder file beside the seed data
        s.route("GET", "/mobileplatform-2.1.13.apk", req -> StubServer.Reply.bytes(Data.text("mobileplatform-2.1.13.apk")
                .getBytes(java.nio.charset.StandardCharsets.UTF_8), "application/vnd.android.package-archive"));
        s.route("GET", "/login", ShellApi::login);
        s.route("POST", "/register", ShellApi::registerUser);
        s.route("GET", "/v3dm/api/token/user/info", req -> withUser(req, u -> Data.ok(publicInfo(u))));
        s.route("GET", "/desktop/token/api/person/getbgs", req -> withUser(req, ShellApi::enterprisesOf));
        s.route("GET", "/desktop/token/api/module/getlist", req -> withUser(req, ShellApi::menusOf));
        s.route("GET", "/desktop/token/api/permission/getapptree", req -> withUser(req, ShellApi::appTreeOf));
        s.route("GET", "/desktop/token/api/person/getcolleagues", req -> withUser(req, u -> colleagues(req, u)));
    }

    /** A new token for the user, as the login endpoint hands out. */
    public static String issueToken(String user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, user);
        return token;
    }

    /** The user whose token the request carries, or null. */
    public static String userOf(Req req) {
        String token = req.token();
        return token == null ? null : TOKENS.get(token);
    }

    private interface UserHandler {
        Object handle(JSONObject user);
    }

    /** Runs the handler for the token's user; 401 when the token is missing or unknown. */
    private static Object withUser(Req req, UserHandler h) {
        String name = userOf(req);
        JSONObject user = name == null ? null : user(name);
        if (user == null) return StubServer.Reply.status(401, Data.fail("token invalid"));
        return h.handle(user);
    }

    private static synchronized JSONObject user(String name) {
        return DATA.getJSONObject("users").getJSONObject(name);
    }

    private static Object login(Req req) {
        String name = req.param("user");
        String password = req.param("password");
        if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
            return Data.fail("用户名和密码不能为空");
        }
        JSONObject u = user(name);
        if (u == null || !password.equals(u.getString("password"))) return Data.fail("用户名或密码错误");
        return Data.ok(issueToken(name));
    }

    /** A new account (the register screen): user name, nickname, mobile phone and password. */
    private static synchronized Object registerUser(Req req) {
        String name = req.param("user");
        String password = req.param("password");
        if (name == null || name.trim().isEmpty() || password == null || password.isEmpty()) {
            return Data.fail("用户名和密码不能为空");
        }
        JSONObject users = DATA.getJSONObject("users");
        if (users.containsKey(name)) return Data.fail("用户名已存在");
        JSONObject u = new JSONObject(true);
        u.put("personId", "P" + (1000 + users.size()));
        u.put("nickname", req.param("nickname") == null || req.param("nickname").isEmpty() ? name : req.param("nickname"));
        u.put("mobilePhone", req.param("mobilePhone"));
        u.put("password", password);
        u.put("enterprises", new JSONArray());
        u.put("menus", new JSONArray());
        u.put("permissions", new JSONArray());
        users.put(name, u);
        return Data.ok(name);
    }

    /** What the user-info and colleagues endpoints show of a user: never the password or grants. */
    private static JSONObject publicInfo(JSONObject u) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"personId", "nickname", "emailAddress", "mobilePhone"}) o.put(k, u.get(k));
        return o;
    }

    private static Object enterprisesOf(JSONObject u) {
        JSONArray list = new JSONArray();
        JSONObject all = DATA.getJSONObject("enterprises");
        for (Object id : u.getJSONArray("enterprises")) {
            JSONObject e = new JSONObject(true);
            e.put("bgId", id);
            e.put("bgName", all.getString((String) id));
            list.add(e);
        }
        return Data.ok(list);
    }

    /** The top-level menus whose names the user is granted, with their children. */
    private static Object menusOf(JSONObject u) {
        JSONArray list = new JSONArray();
        List<Object> granted = u.getJSONArray("menus");
        for (Object m : DATA.getJSONArray("menus")) {
            if (granted.contains(((JSONObject) m).getString("name"))) list.add(m);
        }
        return Data.ok(list);
    }

    /** The app tree cut down to the nodes the user is granted (and the branches that lead to them). */
    private static Object appTreeOf(JSONObject u) {
        return Data.ok(prune(DATA.getJSONArray("appTree"), u.getJSONArray("permissions")));
    }

    private static JSONArray prune(JSONArray nodes, List<Object> granted) {
        JSONArray out = new JSONArray();
        for (Object o : nodes) {
            JSONObject n = (JSONObject) o;
            JSONArray children = prune(n.getJSONArray("children") == null ? new JSONArray() : n.getJSONArray("children"), granted);
            if (granted.contains(n.getString("id")) || !children.isEmpty()) {
                JSONObject copy = new JSONObject(true);
                copy.putAll(n);
                copy.put("children", children);
                out.add(copy);
            }
        }
        return out;
    }

    /** The people of enterprise bgId, one page; only a member of that enterprise may ask. */
    private static synchronized Object colleagues(Req req, JSONObject caller) {
        String bgId = req.param("bgId");
        if (bgId == null || !caller.getJSONArray("enterprises").contains(bgId)) return Data.fail("无权查看该企业");
        List<JSONObject> people = new ArrayList<>();
        for (Object o : DATA.getJSONObject("users").values()) {
            JSONObject u = (JSONObject) o;
            if (u.getJSONArray("enterprises").contains(bgId)) people.add(publicInfo(u));
        }
        int size = req.param("pageSize") == null ? 20 : Integer.parseInt(req.param("pageSize"));
        int index = req.param("pageIndex") == null ? 1 : Integer.parseInt(req.param("pageIndex"));
        int from = Math.min(people.size(), Math.max(0, (index - 1) * size));
        return Data.ok(new ArrayList<>(people.subList(from, Math.min(people.size(), from + size))));
    }
}
