/* Part of the replacement server (stubs/server): the endpoints that the app's xd part calls. */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Store patrol: stores, who punched in and out where and when, patrol templates (a tree of nodes), patrol
 * records with their answers, pictures, score and status, short links, and the market survey (records per
 * store with their items and pictures, an item catalogue to look codes up).
 */
final class XdApi {
    private static final JSONObject DATA = (JSONObject) Data.load("xd.json");
    private static final JSONObject USERS = ((JSONObject) Data.load("shell.json")).getJSONObject("users");
    private static final List<JSONObject> SIGNS = new ArrayList<>();
    private static final Map<String, JSONObject> RECORDS = new LinkedHashMap<>();
    private static final List<JSONObject> SURVEYS = new ArrayList<>();
    private static final Map<String, byte[]> PICTURES = new LinkedHashMap<>();
    private static final Map<String, String> SHORT = new LinkedHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(1002933028869378048L);

    private XdApi() {
    }

    static void register(StubServer s) {
        for (Object o : DATA.getJSONArray("signs")) SIGNS.add((JSONObject) o);
        s.route("GET", "/api/token/user/info", req -> user(req, u -> Data.ok(new JSONObject(java.util.Collections.singletonMap("nickname", (Object) nick(u))))));
        s.route("POST", "/xd/api/sign/stores", req -> user(req, XdApi::signedStores));
        s.route("POST", "/xd/api/sign/in", req -> user(req, u -> sign(req, u)));
        s.route("POST", "/xd/api/stores", XdApi::stores);
        s.route("POST", "/xd/api/patrol/templates", req -> user(req, u -> templates()));
        s.route("POST", "/xd/api/patrol/records", req -> user(req, XdApi::records));
        s.route("POST", "/xd/api/patrol/start", req -> user(req, u -> start(req, u)));
        s.route("POST", "/xd/api/patrol/details/save", req -> user(req, u -> save(req.json())));
        s.route("POST", "/xd/api/patrol/details", req -> user(req, u -> details(req.param("headerId"))));
        s.route("POST", "/xd/api/patrol/finish", req -> user(req, u -> finish(req.param("headerId"))));
        s.route("GET", "/xd/pic/{id}", req -> picture(req.pathVar("id")));
        s.route("GET", "/short_url/shorten.json", XdApi::shorten);
        s.route("GET", "/s/{key}", XdApi::expand);
        s.route("POST", "/xd/api/item/info", req -> user(req, u -> item(req.param("code"))));
        s.route("POST", "/xd/api/item/save", req -> user(req, u -> saveItem(req, u)));
        s.route("POST", "/xd/api/item/records", req -> user(req, u -> surveys(req.param("headerId"), u)));
    }

    private interface UserHandler {
        Object handle(String user) throws Exception;
    }

    private static Object user(Req req, UserHandler h) throws Exception {
        String u = ShellApi.userOf(req);
        if (u == null) return StubServer.Reply.status(401, Data.fail("token invalid"));
        synchronized (XdApi.class) {
            return h.handle(u);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String nick(String u) {
        JSONObject user = USERS.getJSONObject(u);
        return user == null ? u : user.getString("nickname");
    }

    private static JSONObject store(String id) {
        for (Object o : DATA.getJSONArray("stores")) if (((JSONObject) o).getString("id").equals(id)) return (JSONObject) o;
        return null;
    }

    // ---- punch ----

    /** The user's punches, newest first: the store with its enter and exit time. */
    private static Object signedStores(String u) {
        JSONArray out = new JSONArray();
        for (int i = SIGNS.size() - 1; i >= 0; i--) {
            JSONObject s = SIGNS.get(i);
            if (!s.getString("user").equals(u)) continue;
            JSONObject o = (JSONObject) store(s.getString("storId")).clone();
            o.put("enterTime", s.getString("enterTime"));
            o.put("exitTime", s.getString("exitTime"));
            out.add(o);
        }
        return Data.ok(out);
    }

    /** signType 001 punches in at storId; 005 sets the leave time of the user's last punch-in there. */
    private static Object sign(Req req, String u) {
        String storId = req.param("storId"), type = req.param("signType");
        if (store(storId) == null) return Data.fail("门店不存在");
        if ("001".equals(type)) {
            JSONObject s = new JSONObject(true);
            s.put("user", u);
            s.put("storId", storId);
            s.put("enterTime", now());
            s.put("exitTime", null);
            s.put("posInfo", req.param("posInfo"));
            SIGNS.add(s);
            return Data.ok("签到成功");
        }
        if ("005".equals(type)) {
            for (int i = SIGNS.size() - 1; i >= 0; i--) {
                JSONObject s = SIGNS.get(i);
                if (s.getString("user").equals(u) && s.getString("storId").equals(storId)) {
                    s.put("exitTime", now());
                    return Data.ok("签退成功");
                }
            }
            return Data.fail("尚未进店打卡");
        }
        return Data.fail("未知的打卡类型");
    }

    private static Object stores(Req req) {
        String key = req.param("keyword") == null ? "" : req.param("keyword");
        JSONArray out = new JSONArray();
        for (Object o : DATA.getJSONArray("stores")) {
            JSONObject s = (JSONObject) o;
            if (s.getString("name").contains(key) || s.getString("code").contains(key)) out.add(s);
        }
        return Data.ok(out);
    }

    // ---- patrol ----

    private static JSONObject template(String id) {
        for (Object o : DATA.getJSONArray("templates")) if (((JSONObject) o).getString("id").equals(id)) return (JSONObject) o;
        return null;
    }

    private static Object templates() {
        JSONArray out = new JSONArray();
        for (Object o : DATA.getJSONArray("templates")) {
            JSONObject t = (JSONObject) o, h = new JSONObject(true);
            for (String k : new String[]{"id", "code", "name"}) h.put(k, t.get(k));
            out.add(h);
        }
        return Data.ok(out);
    }

    /** Starts a record of a template at a store: "headerId:<id>". */
    private static Object start(Req req, String u) {
        JSONObject t = template(req.param("templateId")), s = store(req.param("objectId"));
        if (t == null || s == null) return Data.fail("模板或门店不存在");
        JSONObject r = new JSONObject(true);
        String id = String.valueOf(IDS.incrementAndGet());
        r.put("headerId", id);
        r.put("user", u);
        r.put("templateId", t.getString("id"));
        r.put("templateName", t.getString("name"));
        r.put("objectId", s.getString("id"));
        r.put("objectCode", s.getString("code"));
        r.put("objectName", s.getString("name"));
        r.put("inspectUser", nick(u));
        r.put("startTime", now());
        r.put("endTime", "");
        r.put("status", "001");
        r.put("posinfo", req.param("posinfo"));
        r.put("answers", new JSONObject(true));
        RECORDS.put(id, r);
        return Data.ok("headerId:" + id);
    }

    private static List<JSONObject> leaves(JSONObject t) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : t.getJSONArray("nodes")) if ("1".equals(((JSONObject) o).getString("isLeaf"))) out.add((JSONObject) o);
        return out;
    }

    private static boolean answered(JSONObject a) {
        if (a == null) return false;
        for (String k : new String[]{"v1", "v2", "v3", "v4"}) if (a.getString(k) != null && !a.getString(k).isEmpty()) return true;
        return false;
    }

    /** Score and full score: the radio answers (vtype 001) with numeric options, against their largest option. */
    private static int[] score(JSONObject r) {
        int score = 0, full = 0;
        JSONObject answers = r.getJSONObject("answers");
        for (JSONObject leaf : leaves(template(r.getString("templateId")))) {
            JSONArray cv = leaf.getJSONArray("contextValue");
            for (int k = 0; k < cv.size() && k < 4; k++) {
                JSONObject c = cv.getJSONObject(k);
                if (!"001".equals(c.getString("vtype")) || c.getString("vlist") == null) continue;
                int max = 0;
                for (String opt : c.getString("vlist").split(",")) if (opt.matches("\\d+")) max = Math.max(max, Integer.parseInt(opt));
                full += max;
                JSONObject a = answers.getJSONObject(leaf.getString("templateLineId"));
                String v = a == null ? null : a.getString("v" + (k + 1));
                if (v != null && v.matches("\\d+")) score += Integer.parseInt(v);
            }
        }
        return new int[]{score, full};
    }

    private static JSONObject header(JSONObject r) {
        JSONObject h = new JSONObject(true);
        for (String k : new String[]{"headerId", "templateName", "objectCode", "objectName", "inspectUser", "startTime", "endTime", "status"})
            h.put(k, r.get(k));
        int[] sc = score(r);
        h.put("score", String.valueOf(sc[0]));
        h.put("fullScore", String.valueOf(sc[1]));
        return h;
    }

    private static Object records(String u) {
        JSONArray out = new JSONArray();
        List<JSONObject> all = new ArrayList<>(RECORDS.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject r = all.get(i);
            if (!r.getString("user").equals(u)) continue;
            JSONObject h = header(r);
            List<JSONObject> leaves = leaves(template(r.getString("templateId")));
            int done = 0;
            for (JSONObject l : leaves) if (answered(r.getJSONObject("answers").getJSONObject(l.getString("templateLineId")))) done++;
            h.put("progress", done + "/" + leaves.size());
            out.add(h);
        }
        return Data.ok(out);
    }

    /** The record with its template tree (parents before children), each leaf with its answers and pictures. */
    private static Object details(String headerId) {
        JSONObject r = RECORDS.get(headerId);
        if (r == null) return Data.fail("记录不存在");
        JSONObject h = header(r);
        JSONArray detail = new JSONArray();
        for (Object o : template(r.getString("templateId")).getJSONArray("nodes")) {
            JSONObject n = (JSONObject) ((JSONObject) o).clone(), a = r.getJSONObject("answers").getJSONObject(n.getString("templateLineId"));
            n.put("lineId", n.getString("templateLineId"));
            n.put("templateId", r.getString("templateId"));
            JSONArray pics = new JSONArray();
            if (a != null) {
                for (Map.Entry<String, Object> p : a.getJSONObject("pictures").entrySet()) {
                    JSONObject pic = new JSONObject(true);
                    pic.put("lineId", n.getString("lineId"));
                    pic.put("pictureId", p.getValue());
                    pic.put("photoDesc", "");
                    pic.put("pictureUrl", "http://patrol.example/xd/pic/" + p.getValue());
                    pic.put("photoTime", "");
                    pic.put("seqno", p.getKey());
                    pics.add(pic);
                }
            }
            n.put("picture", pics);
            JSONArray cv = n.getJSONArray("contextValue");
            if (cv != null) {
                cv = JSON.parseArray(cv.toJSONString());
                for (int k = 0; k < cv.size(); k++) {
                    JSONObject c = cv.getJSONObject(k);
                    c.put("vvalue", a == null ? "" : a.getString("v" + (k + 1)));
                    if (k == 0 && a != null) {
                        c.put("vremark", a.getString("v1RemarkText"));
                        c.put("vlabels", a.getString("v1RemarkLabel"));
                    }
                }
                n.put("contextValue", cv);
            }
            detail.add(n);
        }
        h.put("detail", detail);
        JSONArray out = new JSONArray();
        out.add(h);
        return Data.ok(out);
    }

    /** Keeps each line's values and pictures: a picture with data is stored at its seqno, one without is dropped. */
    private static Object save(JSONObject body) {
        JSONObject r = body == null ? null : RECORDS.get(body.getString("headerId"));
        if (r == null) return Data.fail("记录不存在");
        if ("005".equals(r.getString("status"))) return Data.fail("巡店已结束");
        for (Object o : body.getJSONArray("detail")) {
            JSONObject d = (JSONObject) o;
            JSONObject a = r.getJSONObject("answers").getJSONObject(d.getString("lineId"));
            if (a == null) {
                a = new JSONObject(true);
                a.put("pictures", new JSONObject(true));
                r.getJSONObject("answers").put(d.getString("lineId"), a);
            }
            for (String k : new String[]{"v1", "v2", "v3", "v4", "v1RemarkText", "v1RemarkLabel"}) a.put(k, d.getString(k));
            JSONArray pics = d.getJSONArray("picture");
            if (pics == null) continue;
            for (Object p : pics) {
                JSONObject pic = (JSONObject) p;
                String data = pic.getString("data");
                if (data != null && !data.isEmpty()) {
                    String id = String.valueOf(IDS.incrementAndGet());
                    PICTURES.put(id, Base64.getDecoder().decode(data));
                    a.getJSONObject("pictures").put(pic.getString("seqno"), id);
                } else {
                    a.getJSONObject("pictures").remove(pic.getString("seqno"));
                }
            }
        }
        r.put("status", "001");
        return Data.ok(r.getString("headerId"));
    }

    /** Finishes a record once every required item (isNull 1) has an answer. */
    private static Object finish(String headerId) {
        JSONObject r = RECORDS.get(headerId);
        if (r == null) return Data.fail("记录不存在");
        for (JSONObject l : leaves(template(r.getString("templateId"))))
            if ("1".equals(l.getString("isNull")) && !answered(r.getJSONObject("answers").getJSONObject(l.getString("templateLineId"))))
                return Data.fail("必填项未填写: " + l.getString("nodeName"));
        r.put("status", "005");
        r.put("endTime", now());
        return Data.ok(headerId);
    }

    private static Object picture(String id) {
        byte[] b = PICTURES.get(id);
        return b == null ? StubServer.Reply.status(404, "no picture") : StubServer.Reply.bytes(b, "image/jpeg");
    }

    private static synchronized Object shorten(Req req) {
        String longUrl = req.param("url_long");
        if (longUrl == null || longUrl.isEmpty()) return StubServer.Reply.status(400, "url_long missing");
        String key = null;
        for (Map.Entry<String, String> e : SHORT.entrySet()) if (e.getValue().equals(longUrl)) key = e.getKey();
        if (key == null) {
            key = Long.toString(SHORT.size() + 1000, 36);
            SHORT.put(key, longUrl);
        }
        JSONObject s = new JSONObject(true);
        s.put("type", 0);
        s.put("url_short", "http://short.example/s/" + key);
        s.put("url_long", longUrl);
        JSONObject o = new JSONObject();
        JSONArray list = new JSONArray();
        list.add(s);
        o.put("url_shorts", list);
        return o;
    }

    /** Where a short link leads: its long URL. */
    private static synchronized Object expand(Req req) {
        String longUrl = SHORT.get(req.pathVar("key"));
        return longUrl == null ? StubServer.Reply.status(404, "no such link") : longUrl;
    }

    // ---- market survey ----

    private static Object item(String code) {
        JSONArray out = new JSONArray();
        for (Object o : DATA.getJSONArray("catalogue")) {
            JSONObject i = (JSONObject) o;
            if (i.getString("barcode").equals(code) || i.getString("itemCode").equals(code)) out.add(i);
        }
        return Data.ok(out);
    }

    /** Adds an item to the store's record (headerId empty), or updates the item headerId names. */
    private static Object saveItem(Req req, String u) {
        JSONObject b = req.json();
        if (b == null) return Data.fail("no body");
        JSONObject item = null, record = null;
        String headerId = b.getString("headerId");
        if (headerId != null && !headerId.isEmpty()) {
            for (JSONObject r : SURVEYS)
                for (Object o : r.getJSONArray("items"))
                    if (((JSONObject) o).getString("headerId").equals(headerId)) {
                        item = (JSONObject) o;
                        record = r;
                    }
            if (item == null) return Data.fail("记录不存在");
        } else {
            for (JSONObject r : SURVEYS)
                if (r.getString("user").equals(u) && r.getString("storName").equals(b.getString("storName"))
                        && r.getString("storAddress").equals(b.getString("storAddress"))) record = r;
            if (record == null) {
                record = new JSONObject(true);
                record.put("user", u);
                record.put("storName", b.getString("storName"));
                record.put("storAddress", b.getString("storAddress"));
                record.put("createDate", now());
                record.put("items", new JSONArray());
                SURVEYS.add(record);
            }
            item = new JSONObject(true);
            item.put("headerId", String.valueOf(IDS.incrementAndGet()));
            item.put("picture", new JSONArray());
            record.getJSONArray("items").add(item);
        }
        for (String k : new String[]{"itemId", "itemCode", "barcode", "itemName", "capacity", "packsize", "unit", "price", "remark"})
            item.put(k, b.getString(k));
        item.put("storName", record.getString("storName"));
        item.put("storAddress", record.getString("storAddress"));
        JSONArray pics = b.getJSONArray("picture");
        if (pics != null) {
            JSONArray kept = item.getJSONArray("picture");
            for (Object o : pics) {
                JSONObject p = (JSONObject) o;
                String data = p.getString("data");
                if (data != null && !data.isEmpty()) {
                    String id = String.valueOf(IDS.incrementAndGet());
                    PICTURES.put(id, Base64.getDecoder().decode(data));
                    JSONObject pic = new JSONObject(true);
                    pic.put("seqno", String.valueOf(kept.size() + 1));
                    pic.put("picUrl", "http://patrol.example/xd/pic/" + id);
                    kept.add(pic);
                } else if ("Y".equals(p.getString("deleteFlag")) && p.getString("seqno") != null) {
                    kept.removeIf(x -> p.getString("seqno").equals(((JSONObject) x).getString("seqno")));
                }
            }
        }
        return Data.ok(item.getString("headerId"));
    }

    /** The user's survey records, newest first, or the record holding item headerId with that item alone. */
    private static Object surveys(String headerId, String u) {
        JSONArray out = new JSONArray();
        for (int i = SURVEYS.size() - 1; i >= 0; i--) {
            JSONObject r = SURVEYS.get(i);
            if (!r.getString("user").equals(u)) continue;
            JSONObject copy = (JSONObject) r.clone();
            copy.remove("user");
            if (headerId != null && !headerId.isEmpty()) {
                JSONArray items = new JSONArray();
                for (Object o : r.getJSONArray("items")) if (((JSONObject) o).getString("headerId").equals(headerId)) items.add(o);
                if (items.isEmpty()) continue;
                copy.put("items", items);
            }
            out.add(copy);
        }
        return Data.ok(out);
    }
}
