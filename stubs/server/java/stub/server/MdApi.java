/* Part of the replacement server (stubs/server): the endpoints that the app's md part calls. */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Store operations: stores and their config, permissions, storage groups, the item master, purchase orders and
 * return bills by vendor, stocktakes, and the operation bills (receive, vendor return, stocktake, stock check) with
 * their lines. Seeded from md.json. The md home's other screens register theirs from {@link #register} too.
 */
public final class MdApi {
    /** The whole md state, seeded from md.json; tests read it. */
    public static JSONObject state;
    /** operBatchId -> operation bill {operBatchId, kind, storeId, status, lines[], ...}. */
    public static final Map<String, JSONObject> OPERS = new LinkedHashMap<>();
    /** Print requests: {ireportId, storId, grnid}. */
    public static final List<JSONObject> PRINTS = new ArrayList<>();
    /** Finished receipts and vendor returns: {billId, kind, operBatchId, lines}. */
    public static final List<JSONObject> BILLS = new ArrayList<>();
    private static int seq = 1;

    private MdApi() {
    }

    static synchronized void register(StubServer s) {
        state = (JSONObject) Data.load("md.json");
        s.route("POST", "/iscs/api/base/getrealdatastores", MdApi::stores);
        s.route("GET", "/bs-orgs", r -> {
            JSONArray out = new JSONArray();
            JSONObject st = store(r.param("orgId"));
            if (st != null) out.add(obj("bgId", st.getString("bgId"), "orgId", st.getString("storid")));
            return Data.ok(out);
        });
        s.route("GET", "/bs-app-uri", r -> Data.ok(state.getString("iscsUrl")));
        on(s, "/mobile/index/getconfig", r -> {
            if (r.json().get("keyCodes") != null) return Md2Api.config(r);
            JSONObject c = (JSONObject) state.getJSONObject("config").clone();
            c.put("app", state.getJSONObject("apps").get(r.json().getString("storeId")));
            return Data.ok(c);
        });
        on(s, "/mobile/index/getpermission", r -> Data.ok(perStore("permissions", r)));
        on(s, "/mobile/index/getstoragegroups", r -> Data.ok(perStore("storageGroups", r)));
        on(s, "/mobile/index/getvends", MdApi::vends);
        on(s, "/mobile/index/getitems", MdApi::items);
        for (String base : new String[]{"/saas", "/iscs"}) {
            s.route("POST", base + "/common/ireport/print", r -> {
                JSONObject p = obj("ireportId", r.param("ireportId"), "storId", r.param("storId"));
                p.put("grnid", r.json().getString("grnid"));
                synchronized (MdApi.class) {
                    PRINTS.add(p);
                }
                return Data.ok("打印成功");
            });
        }
        // receive goods
        on(s, "/mobile/im/getheaders", r -> headers(r, "orders", "receive", "收货"));
        on(s, "/mobile/im/checkDeliverNo", MdApi::checkDeliverNo);
        on(s, "/mobile/im/getdetails", r -> detail(r, "receive"));
        on(s, "/mobile/im/getitem", r -> getItem(r, "receive"));
        on(s, "/mobile/im/saveitem", r -> saveItem(r, "receive"));
        on(s, "/mobile/im/resetitem", r -> resetItem(r, "receive"));
        on(s, "/mobile/im/reset", r -> resetItem(r, "receive"));
        on(s, "/mobile/im/genbil", r -> genbil(r, "receive", "orders"));
        // return to vendor
        on(s, "/mobile/im/out/getheaders", r -> headers(r, "rtnBills", "out", "退货"));
        on(s, "/mobile/im/out/getdetails", r -> detail(r, "out"));
        on(s, "/mobile/im/out/getitem", r -> getItem(r, "out"));
        on(s, "/mobile/im/out/saveitem", r -> saveItem(r, "out"));
        on(s, "/mobile/im/out/resetitem", r -> resetItem(r, "out"));
        on(s, "/mobile/im/out/genbil", r -> genbil(r, "out", "rtnBills"));
        // stocktake
        on(s, "/mobile/tack/getheaders", MdApi::tackHeaders);
        on(s, "/mobile/tack/checkOperOrder", MdApi::checkOperOrder);
        on(s, "/mobile/tack/checkLoc", MdApi::checkLoc);
        on(s, "/mobile/tack/getdetails", MdApi::tackDetail);
        on(s, "/mobile/tack/getitem", r -> getItem(r, "tack"));
        on(s, "/mobile/tack/saveitem", r -> saveItem(r, "tack"));
        on(s, "/mobile/tack/resetitem", r -> resetItem(r, "tack"));
        on(s, "/mobile/tack/genbil", MdApi::tackGenbil);
        on(s, "/mobile/tack/status", r -> {
            JSONObject op = tackOper(r.json());
            if (op == null) return Data.fail("操作单不存在");
            return Data.ok(obj("status", op.getString("status"), "message", op.getString("message")));
        });
        on(s, "/mobile/tack/cancel", r -> {
            JSONObject op = OPERS.get(r.json().getString("operBatchId"));
            if (op == null) return Data.fail("操作单不存在");
            op.put("status", "99");
            return Data.ok("作废成功");
        });
        // shelf stock check
        on(s, "/mobile/stock/getheaders", MdApi::stockHeaders);
        on(s, "/mobile/stock/getdetails", r -> {
            JSONObject op = OPERS.get(r.json().getString("operBatchId"));
            return op == null ? Data.fail("操作单不存在") : Data.ok(stockDetail(op));
        });
        on(s, "/mobile/stock/getitem", r -> getItem(r, "stock"));
        on(s, "/mobile/stock/saveitem", r -> saveItem(r, "stock"));
        on(s, "/mobile/stock/resetitem", r -> resetItem(r, "stock"));
        on(s, "/mobile/stock/genbil", r -> {
            JSONObject op = OPERS.get(r.json().getString("operBatchId"));
            if (op == null) return Data.fail("操作单不存在");
            op.put("status", "60");
            return Data.ok(stockHeaderBo(r));
        });
        registerMore(s);
    }

    /** The md screens of the second md developer add their endpoints here. */
    private static void registerMore(StubServer s) {
        Md2Api.register(s);
    }

    /** Registers an md path under both bases the app uses (the saas app base and the store's ISCS base). */
    static void on(StubServer s, String path, StubServer.Handler h) {
        s.route("POST", "/saas" + path, r -> {
            synchronized (MdApi.class) {
                return h.handle(r);
            }
        });
        s.route("POST", "/iscs" + path, r -> {
            synchronized (MdApi.class) {
                return h.handle(r);
            }
        });
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONObject fail(String tag) {
        JSONObject o = Data.fail(null);
        o.put("returnTag", tag);
        return o;
    }

    static JSONObject store(String id) {
        for (Object o : state.getJSONArray("stores")) {
            if (((JSONObject) o).getString("storid").equals(id)) return (JSONObject) o;
        }
        return null;
    }

    static Object perStore(String key, Req r) {
        JSONArray a = state.getJSONObject(key).getJSONArray(r.json().getString("storeId"));
        return a == null ? new JSONArray() : a;
    }

    static JSONObject item(String id) {
        for (Object o : state.getJSONArray("items")) {
            if (((JSONObject) o).getString("itemId").equals(id)) return (JSONObject) o;
        }
        return null;
    }

    /** The item master entry for a barcode (or item code when codeType is ITEMCODE), or null. */
    public static JSONObject itemByCode(String code, String codeType) {
        String key = "ITEMCODE".equals(codeType) ? "itemCode" : "barCode";
        for (Object o : state.getJSONArray("items")) {
            if (((JSONObject) o).getString(key).equals(code)) return (JSONObject) o;
        }
        return null;
    }

    static String vendName(String vendId) {
        for (Object o : state.getJSONArray("vends")) {
            if (((JSONObject) o).getString("vendId").equals(vendId)) return ((JSONObject) o).getString("vendName");
        }
        return null;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static BigDecimal num(Object s) {
        return s == null || s.toString().trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(s.toString().trim());
    }

    private static Object stores(Req r) {
        if (ShellApi.userOf(r) == null) return fail("登录失效");
        JSONObject res = obj("rescode", "00100000", "message", "ok");
        res.put("resobjets", obj("header", new JSONObject(), "body", state.getJSONArray("stores")));
        return Data.ok(res);
    }

    private static Object vends(Req r) {
        String key = r.json().getString("keyCode");
        JSONArray out = new JSONArray();
        for (Object o : state.getJSONArray("vends")) {
            JSONObject v = (JSONObject) o;
            if (key == null || key.isEmpty() || v.getString("vendId").contains(key) || v.getString("vendName").contains(key)) {
                out.add(v);
            }
        }
        return Data.ok(out);
    }

    /** The item master of a store, a page at a time: {total, items}. */
    private static Object items(Req r) {
        JSONObject b = r.json();
        int page = b.getIntValue("page") < 1 ? 1 : b.getIntValue("page");
        int size = b.getIntValue("pageSize") < 1 ? 100 : b.getIntValue("pageSize");
        JSONArray all = state.getJSONArray("items");
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            JSONObject it = (JSONObject) all.getJSONObject(i).clone();
            it.put("vendName", vendName(it.getString("vendId")));
            out.add(it);
        }
        return Data.ok(obj("total", all.size(), "items", out));
    }

    private static List<JSONObject> bills(String key, String storeId, String vendId, String billNo) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : state.getJSONArray(key)) {
            JSONObject b = (JSONObject) o;
            if (b.getString("storeId").equals(storeId) && "open".equals(b.getString("status"))
                    && (vendId == null || vendId.equals(b.getString("vendId")))
                    && (billNo == null || b.getString("billNo").contains(billNo))) {
                out.add(b);
            }
        }
        return out;
    }

    private static JSONObject bill(String key, String billId) {
        for (Object o : state.getJSONArray(key)) {
            if (((JSONObject) o).getString("billId").equals(billId)) return (JSONObject) o;
        }
        return null;
    }

    private static List<JSONObject> opers(String kind, String storeId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject op : OPERS.values()) {
            if (op.getString("kind").equals(kind) && op.getString("storeId").equals(storeId)
                    && ("10".equals(op.getString("status")) && !"tack".equals(kind) || "41".equals(op.getString("status")))) {
                out.add(card(op));
            }
        }
        return out;
    }

    /** An operation bill as the cards (OperationBillBo) show it. */
    private static JSONObject card(JSONObject op) {
        JSONObject c = new JSONObject(true);
        for (String k : Arrays.asList("operBatchId", "operBatchNo", "businessType", "businessName", "vendId", "vendName",
                "status", "crossType", "title", "tackTitle", "orderId", "billId")) {
            c.put(k, op.get(k));
        }
        c.put("statusName", "10".equals(op.getString("status")) ? "处理中" : "提交失败");
        c.put("createdDate", op.getString("created"));
        c.put("operTime", op.getString("created"));
        BigDecimal qty = BigDecimal.ZERO;
        for (Object l : op.getJSONArray("lines")) qty = qty.add(num(((JSONObject) l).get("qty")));
        c.put("count", String.valueOf(itemQty(op).size()));
        c.put("qty", qty.toPlainString());
        return c;
    }

    private static Object headers(Req r, String key, String kind, String name) {
        JSONObject b = r.json();
        String storeId = b.getString("storeId");
        Map<String, JSONObject> groups = new LinkedHashMap<>();
        for (JSONObject bill : bills(key, storeId, b.getString("vendId"), b.getString("billNo"))) {
            String v = bill.getString("vendId");
            JSONObject g = groups.computeIfAbsent(v, x -> obj("vendId", x, "vendName", vendName(x), "bills", new JSONArray()));
            BigDecimal amt = BigDecimal.ZERO;
            BigDecimal qty = BigDecimal.ZERO;
            StringBuilder names = new StringBuilder();
            for (Object o : bill.getJSONArray("lines")) {
                JSONObject l = (JSONObject) o;
                amt = amt.add(num(l.get("qty")).multiply(num(l.get("price"))));
                qty = qty.add(num(l.get("qty")));
                if (names.length() > 0) names.append(",");
                names.append(item(l.getString("itemId")).getString("itemName"));
            }
            g.getJSONArray("bills").add(obj("billId", bill.getString("billId"), "billNo", bill.getString("billNo"),
                    "amt", amt.toPlainString(), "deliverNo", bill.getString("deliverNo"), "statusName", "待" + name,
                    "itemName", names.toString(), "qty", qty.toPlainString(), "createdDate", bill.getString("createdDate")));
        }
        return Data.ok(obj("orderBills", new ArrayList<>(groups.values()), "operationBills", opers(kind, storeId)));
    }

    private static Object checkDeliverNo(Req r) {
        String no = r.json().getString("deliverNo");
        for (JSONObject done : BILLS) {
            if (no != null && no.equals(done.getString("deliverNo"))) {
                return Data.ok(obj("result", "false", "msg", "送货单号[" + no + "]已使用"));
            }
        }
        return Data.ok(obj("result", "true", "msg", ""));
    }

    private static JSONObject newOper(String kind, JSONObject b) {
        String id = kind.toUpperCase() + (seq++);
        JSONObject op = obj("operBatchId", id, "operBatchNo", "OP" + id, "kind", kind, "storeId", b.getString("storeId"),
                "status", "10", "terminalId", b.getString("terminalId"), "created", today(), "lines", new JSONArray());
        OPERS.put(id, op);
        return op;
    }

    /** Opens (or finds) the operation bill of a receive or vendor return; billId is the ids joined by ",". */
    private static JSONObject operFor(JSONObject b, String kind) {
        JSONObject op = b.getString("operBatchId") == null ? null : OPERS.get(b.getString("operBatchId"));
        if (op != null) return op;
        String billIds = b.getString("billId");
        String vendId = b.getString("vendId");
        if (billIds != null && !billIds.isEmpty()) {
            for (JSONObject o : OPERS.values()) {
                if (kind.equals(o.getString("kind")) && "10".equals(o.getString("status")) && billIds.equals(o.getString("billString"))) {
                    return o;
                }
            }
        }
        op = newOper(kind, b);
        op.put("vendId", vendId);
        op.put("vendName", vendName(vendId));
        op.put("deliverNo", b.getString("deliverNo"));
        op.put("businessType", "receive".equals(kind) ? "1" : "2");
        op.put("businessName", "receive".equals(kind) ? "收货" : "退货");
        String crossType = b.getString("crossType");
        if (billIds != null && !billIds.isEmpty()) {
            op.put("billString", billIds);
            op.put("crossType", "receive".equals(kind) ? "IB-1" : "OB-A1");
            op.put("billId", billIds);
        } else {
            op.put("crossType", crossType != null ? crossType : "receive".equals(kind) ? "IB-0" : "OB-B1");
        }
        return op;
    }

    private static Object detail(Req r, String kind) {
        JSONObject b = r.json();
        if (b.getString("operBatchId") == null && (b.getString("billId") == null || b.getString("billId").isEmpty())) {
            return fail("没有单据");
        }
        return Data.ok(detailBo(operFor(b, kind)));
    }

    /** item id -> summed qty of an operation bill's lines. */
    private static Map<String, BigDecimal> itemQty(JSONObject op) {
        Map<String, BigDecimal> m = new LinkedHashMap<>();
        for (Object o : op.getJSONArray("lines")) {
            JSONObject l = (JSONObject) o;
            m.merge(l.getString("itemId"), num(l.get("qty")), BigDecimal::add);
        }
        return m;
    }

    private static JSONObject itemRow(JSONObject it, BigDecimal qty, Object total) {
        return obj("barCode", it.getString("barCode"), "itemId", it.getString("itemId"), "itemName", it.getString("itemName"),
                "capacity", it.getString("capacity"), "stockUnit", it.getString("stockUnit"), "qty", qty.toPlainString(),
                "totalQty", total, "receiveQty", qty.toPlainString(), "excessFlag", total == null ? "1" : "0");
    }

    /** ResDetailBo of a receive or vendor return operation bill. */
    private static JSONObject detailBo(JSONObject op) {
        String kind = op.getString("kind");
        Map<String, BigDecimal> counted = itemQty(op);
        JSONArray bills = new JSONArray();
        StringBuilder nos = new StringBuilder();
        String billString = op.getString("billString");
        if (billString != null) {
            for (String id : billString.split(",")) {
                JSONObject src = bill("receive".equals(kind) ? "orders" : "rtnBills", id);
                if (src == null) continue;
                JSONArray rows = new JSONArray();
                for (Object o : src.getJSONArray("lines")) {
                    JSONObject l = (JSONObject) o;
                    BigDecimal q = counted.remove(l.getString("itemId"));
                    rows.add(itemRow(item(l.getString("itemId")), q == null ? BigDecimal.ZERO : q, l.getString("qty")));
                }
                if (nos.length() > 0) nos.append(",");
                nos.append(src.getString("billNo"));
                bills.add(obj("billNo", src.getString("billNo"), "isExpend", true, "items", rows));
            }
        }
        if (!counted.isEmpty()) {
            JSONArray rows = new JSONArray();
            for (Map.Entry<String, BigDecimal> e : counted.entrySet()) rows.add(itemRow(item(e.getKey()), e.getValue(), null));
            bills.add(obj("billNo", billString == null ? "无前置单据" : "单外商品", "isExpend", true, "items", rows));
        }
        JSONObject info = obj("operBatchId", op.getString("operBatchId"), "billId", billString, "billNo", nos.toString(),
                "deliverNo", op.getString("deliverNo"), "vendId", op.getString("vendId"), "vendName", op.getString("vendName"),
                "crossType", op.getString("crossType"));
        return obj("operBatchId", op.getString("operBatchId"), "vendId", op.getString("vendId"), "vendName", op.getString("vendName"),
                "crossType", op.getString("crossType"), "billString", billString, "billNoString", nos.toString(),
                "itemInfo", info, "bills", bills);
    }

    private static Object getItem(Req r, String kind) {
        JSONObject b = r.json();
        String code = b.getString("barCode");
        JSONObject it = code == null ? null : itemByCode(code, b.getString("codeType"));
        if (it == null) return fail("商品[" + code + "]不存在");
        JSONObject op = "tack".equals(kind) ? tackOper(b) : b.getString("operBatchId") == null ? null : OPERS.get(b.getString("operBatchId"));
        String total = null;
        if ("receive".equals(kind) || "out".equals(kind)) {
            String billIds = b.getString("billId");
            if (billIds != null && !billIds.isEmpty()) {
                for (String id : billIds.split(",")) {
                    JSONObject src = bill("receive".equals(kind) ? "orders" : "rtnBills", id);
                    for (Object o : src == null ? new JSONArray() : src.getJSONArray("lines")) {
                        if (((JSONObject) o).getString("itemId").equals(it.getString("itemId"))) total = ((JSONObject) o).getString("qty");
                    }
                }
                if (total == null) return fail("商品[" + it.getString("itemName") + "]不在单据中");
            } else if (b.getString("vendId") != null && !b.getString("vendId").equals(it.getString("vendId"))) {
                return fail("商品[" + it.getString("itemName") + "]不属于该供应商");
            }
        } else if ("tack".equals(kind)) {
            JSONObject tack = tack(b.getString("tackId"));
            if (tack == null || !tack.getJSONArray("items").contains(it.getString("itemId"))) {
                return fail("商品[" + it.getString("itemName") + "]不在盘点范围内");
            }
        }
        if (op == null && ("receive".equals(kind) || "out".equals(kind)) && b.getString("billId") != null) {
            op = operFor(b, kind);
        }
        JSONObject res = (JSONObject) it.clone();
        res.put("vendorCode", it.getString("vendId"));
        res.put("vendorName", vendName(it.getString("vendId")));
        BigDecimal done = op == null ? BigDecimal.ZERO : itemQty(op).getOrDefault(it.getString("itemId"), BigDecimal.ZERO);
        res.put("qty", done.toPlainString());
        res.put("tackQty", done.toPlainString());
        res.put("totalQty", total);
        JSONArray hist = new JSONArray();
        for (Object o : op == null ? new JSONArray() : op.getJSONArray("lines")) {
            JSONObject l = (JSONObject) o;
            if (l.getString("itemId").equals(it.getString("itemId"))) {
                hist.add(obj("operBatchSeq", l.getString("operBatchSeq"), "qty", l.getString("qty"), "locCode", l.getString("locCode"), "operator", l.getString("operator"),
                        "yielddate", l.getString("yielddate"), "createdDate", l.getString("createdDate"), "stockUnit", it.getString("stockUnit")));
            }
        }
        res.put("history", hist);
        return Data.ok(res);
    }

    private static Object saveItem(Req r, String kind) {
        JSONObject b = r.json();
        JSONObject it = item(b.getString("itemId"));
        if (it == null) return fail("商品不存在");
        BigDecimal qty;
        try {
            qty = num(b.get("qty"));
        } catch (NumberFormatException e) {
            return fail("数量[" + b.get("qty") + "]不正确");
        }
        if (qty.signum() < 0) return fail("数量不能小于0");
        JSONObject op;
        if ("tack".equals(kind) || "stock".equals(kind)) {
            op = "tack".equals(kind) ? tackOper(b) : b.getString("operBatchId") == null ? null : OPERS.get(b.getString("operBatchId"));
            if (op == null) {
                JSONObject tack = "tack".equals(kind) ? tack(b.getString("tackId")) : null;
                if ("tack".equals(kind) && tack == null) return fail("盘点单不存在");
                op = newOper(kind, b);
                op.put("businessType", "stock".equals(kind) ? "4" : "3");
                op.put("orderId", b.getString("tackId"));
                op.put("title", tack != null ? tack.getString("tackTitle") : b.getString("title") != null ? b.getString("title") : today() + "库存检查");
            }
        } else {
            op = operFor(b, kind);
        }
        if (!"10".equals(op.getString("status"))) return fail("当前状态不允许操作");
        JSONArray lines = op.getJSONArray("lines");
        boolean add = "tack".equals(kind) && "ADD".equals(mode(op.getString("storeId")));
        if (!add) lines.removeIf(o -> ((JSONObject) o).getString("itemId").equals(it.getString("itemId")));
        lines.add(obj("operBatchSeq", String.valueOf(seq++), "itemId", it.getString("itemId"), "qty", qty.toPlainString(),
                "locCode", b.getString("locCode"), "yielddate", b.getString("yielddate"), "createdDate", today(), "operator", b.getString("operator")));
        if (b.getString("deliverNo") != null) op.put("deliverNo", b.getString("deliverNo"));
        return Data.ok(bo(op));
    }

    private static Object bo(JSONObject op) {
        switch (op.getString("kind")) {
            case "tack":
                return tackDetailBo(tack(op.getString("orderId")), op, 1, Integer.MAX_VALUE);
            case "stock":
                return stockDetail(op);
            default:
                return detailBo(op);
        }
    }

    /** Removes an item's line (or one of its lines by operBatchSeq), or all lines when itemId is null. */
    private static Object resetItem(Req r, String kind) {
        JSONObject b = r.json();
        JSONObject op = "tack".equals(kind) ? tackOper(b) : OPERS.get(b.getString("operBatchId"));
        if (op == null) return fail("操作单不存在");
        if (!"10".equals(op.getString("status"))) return fail("当前状态不允许操作");
        String itemId = b.getString("itemId");
        String seqNo = b.getString("operBatchSeq");
        op.getJSONArray("lines").removeIf(o -> {
            JSONObject l = (JSONObject) o;
            return (itemId == null || itemId.equals(l.getString("itemId"))) && (seqNo == null || seqNo.equals(l.getString("operBatchSeq")));
        });
        if ("stock".equals(kind) && op.getJSONArray("lines").isEmpty()) return Data.ok(null);
        return Data.ok(bo(op));
    }

    private static Object genbil(Req r, String kind, String key) {
        JSONObject b = r.json();
        JSONObject op = OPERS.get(b.getString("operBatchId"));
        if (op == null) return fail("操作单不存在");
        if (!"10".equals(op.getString("status"))) return fail("当前状态不允许操作");
        Map<String, BigDecimal> counted = itemQty(op);
        counted.values().removeIf(q -> q.signum() == 0);
        if (counted.isEmpty()) return fail("请添加商品明细");
        String id = ("receive".equals(kind) ? "RC" : "RT") + (seq++);
        JSONArray lines = new JSONArray();
        for (Map.Entry<String, BigDecimal> e : counted.entrySet()) lines.add(obj("itemId", e.getKey(), "qty", e.getValue().toPlainString()));
        BILLS.add(obj("billId", id, "kind", kind, "operBatchId", op.getString("operBatchId"), "storeId", op.getString("storeId"),
                "vendId", op.getString("vendId"), "srcBills", op.getString("billString"), "deliverNo", op.getString("deliverNo"), "lines", lines));
        if (op.getString("billString") != null) {
            for (String src : op.getString("billString").split(",")) {
                JSONObject sb = bill(key, src);
                if (sb != null) {
                    sb.put("status", "receive".equals(kind) ? "received" : "returned");
                    sb.put("doneBillId", id);
                }
            }
        }
        op.put("status", "60");
        JSONObject res = (JSONObject) ((JSONObject) headers(r, key, kind, "")).getJSONObject("returnObject").clone();
        res.put("newOperBatchId", id);
        return Data.ok(res);
    }

    static JSONObject tack(String tackId) {
        for (Object o : state.getJSONArray("tacks")) {
            if (((JSONObject) o).getString("tackId").equals(tackId)) return (JSONObject) o;
        }
        return null;
    }

    /** The store's stocktake mode (permission Bil-Tack/Mode_Type): ADD accumulates counts, else they overwrite. */
    static String mode(String storeId) {
        JSONArray perms = state.getJSONObject("permissions").getJSONArray(storeId);
        for (Object o : perms == null ? new JSONArray() : perms) {
            JSONObject p = (JSONObject) o;
            if ("Bil-Tack".equals(p.getString("regkey")) && "Mode_Type".equals(p.getString("valuename"))) return p.getString("regvalue");
        }
        return "COVER";
    }

    private static Object tackHeaders(Req r) {
        JSONObject b = r.json();
        String storeId = b.getString("storeId");
        int page = Math.max(1, b.getIntValue("page"));
        int size = b.getIntValue("pageSize") < 1 ? 50 : b.getIntValue("pageSize");
        List<JSONObject> open = new ArrayList<>();
        for (Object o : state.getJSONArray("tacks")) {
            JSONObject t = (JSONObject) o;
            if (!t.getString("storeId").equals(storeId) || !"open".equals(t.getString("status"))) continue;
            open.add(obj("tackId", t.getString("tackId"), "tackNo", t.getString("tackNo"), "tackTitle", t.getString("tackTitle"),
                    "tackDate", t.getString("tackDate"), "status", "10", "statusName", "盘点中",
                    "qty", String.valueOf(t.getJSONArray("items").size()),
                    "progress", tackCounts(t).size() + "/" + t.getJSONArray("items").size()));
        }
        List<JSONObject> pageList = open.subList(Math.min(open.size(), (page - 1) * size), Math.min(open.size(), page * size));
        JSONObject res = obj("bills", new ArrayList<>(pageList));
        res.put("operationBills", opers("tack", storeId));
        return Data.ok(res);
    }

    private static Object checkOperOrder(Req r) {
        JSONObject b = r.json();
        int n = 0;
        for (JSONObject op : OPERS.values()) {
            if ("tack".equals(op.getString("kind")) && b.getString("tackId").equals(op.getString("orderId"))
                    && ("40".equals(op.getString("status")) || "41".equals(op.getString("status")))) {
                n++; // finished and still being processed
            }
        }
        return Data.ok(String.valueOf(n));
    }

    private static Object checkLoc(Req r) {
        JSONObject b = r.json();
        String loc = b.getString("locCode");
        if (loc == null || loc.trim().isEmpty()) return fail("货架号不能为空");
        for (JSONObject op : OPERS.values()) {
            if (!"tack".equals(op.getString("kind")) || !b.getString("tackId").equals(op.getString("orderId"))) continue;
            for (Object o : op.getJSONArray("lines")) {
                if (loc.equals(((JSONObject) o).getString("locCode"))) return Data.ok("1");
            }
        }
        return Data.ok("0");
    }

    private static Object tackDetail(Req r) {
        JSONObject b = r.json();
        JSONObject tack = tack(b.getString("tackId"));
        if (tack == null) return fail("盘点单不存在");
        if (!"open".equals(tack.getString("status"))) return fail("dailog盘点已关闭");
        return Data.ok(tackDetailBo(tack, tackOper(b), Math.max(1, b.getIntValue("page")), b.getIntValue("pageSize") < 1 ? 50 : b.getIntValue("pageSize")));
    }

    /**
     * The stocktake operation of a request: the operBatchId sent, else this terminal's open one of the stocktake (its
     * latest when no tackId is sent). The app adopts an operBatchId only from the save and reset answers, and the
     * first save opens the operation.
     */
    private static JSONObject tackOper(JSONObject b) {
        if (b.getString("operBatchId") != null && !b.getString("operBatchId").isEmpty()) return OPERS.get(b.getString("operBatchId"));
        JSONObject found = null;
        for (JSONObject o : OPERS.values()) {
            if ("tack".equals(o.getString("kind")) && String.valueOf(b.getString("terminalId")).equals(o.getString("terminalId"))
                    && (b.getString("tackId") == null || b.getString("tackId").equals(o.getString("orderId")) && "10".equals(o.getString("status")))) {
                found = o;
            }
        }
        return found;
    }

    /** All the stocktake's counts by item, of its operations not voided. */
    private static Map<String, BigDecimal> tackCounts(JSONObject tack) {
        Map<String, BigDecimal> all = new LinkedHashMap<>();
        for (JSONObject o : OPERS.values()) {
            if ("tack".equals(o.getString("kind")) && tack.getString("tackId").equals(o.getString("orderId")) && !"99".equals(o.getString("status"))) {
                itemQty(o).forEach((k, v) -> all.merge(k, v, BigDecimal::add));
            }
        }
        return all;
    }

    /**
     * ResCheckDetailBo: the page's items with this operation's counts (none without one) and all the stocktake's counts
     * (totalQty); past the last page tackTitle is null (the screen stops paging).
     */
    private static JSONObject tackDetailBo(JSONObject tack, JSONObject op, int page, int size) {
        Map<String, BigDecimal> counted = op == null ? new LinkedHashMap<>() : itemQty(op);
        Map<String, BigDecimal> all = tackCounts(tack);
        JSONArray ids = tack.getJSONArray("items");
        JSONArray rows = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(ids.size(), (long) page * size); i++) {
            JSONObject it = item(ids.getString(i));
            BigDecimal q = counted.get(it.getString("itemId"));
            JSONObject row = itemRow(it, q == null ? BigDecimal.ZERO : q, all.getOrDefault(it.getString("itemId"), BigDecimal.ZERO).toPlainString());
            row.put("checkStatus", q == null ? "0" : "1");
            rows.add(row);
        }
        boolean past = (long) (page - 1) * size >= ids.size() && page > 1;
        return obj("tackTitle", past ? null : tack.getString("tackTitle"), "tackDate", tack.getString("tackDate"),
                "operBatchId", op == null ? null : op.getString("operBatchId"), "tackId", tack.getString("tackId"), "tackNo", tack.getString("tackNo"),
                "totalCount", String.valueOf(ids.size()), "receivedCount", String.valueOf(counted.size()), "items", rows);
    }

    private static Object tackGenbil(Req r) {
        JSONObject b = r.json();
        JSONObject op = tackOper(b);
        if (op == null) return fail("操作单不存在");
        if (!"10".equals(op.getString("status")) && !"41".equals(op.getString("status"))) return fail("当前状态不允许操作");
        JSONObject tack = tack(op.getString("orderId"));
        if (itemQty(op).isEmpty()) {
            op.put("status", "41");
            op.put("message", "没有盘点明细");
        } else {
            op.put("status", "60");
            op.put("message", "提交成功");
            tack.put("status", "finished");
            JSONArray counts = new JSONArray();
            for (Map.Entry<String, BigDecimal> e : itemQty(op).entrySet()) counts.add(obj("itemId", e.getKey(), "qty", e.getValue().toPlainString()));
            tack.put("counts", counts);
        }
        return Data.ok(obj("bills", new JSONArray(), "operationBills", opers("tack", op.getString("storeId"))));
    }

    private static JSONObject stockDetail(JSONObject op) {
        JSONArray rows = new JSONArray();
        for (Map.Entry<String, BigDecimal> e : itemQty(op).entrySet()) {
            JSONObject it = item(e.getKey());
            rows.add(obj("capacity", it.getString("capacity"), "itemName", it.getString("itemName"), "barCode", it.getString("barCode"),
                    "itemId", it.getString("itemId"), "qty", e.getValue().toPlainString(), "totalQty", e.getValue().toPlainString(),
                    "stockUnit", it.getString("stockUnit")));
        }
        return obj("title", op.getString("title"), "operBatchNo", op.getString("operBatchNo"), "operBatchId", op.getString("operBatchId"), "items", rows);
    }

    private static JSONObject stockHeaderBo(Req r) {
        List<JSONObject> open = opers("stock", r.json().getString("storeId"));
        for (JSONObject c : open) c.put("businessType", "4");
        return obj("operationBills", new JSONArray(), "otherBills", open, "orderId", null);
    }

    private static Object stockHeaders(Req r) {
        JSONObject b = r.json();
        int page = Math.max(1, b.getIntValue("page"));
        int size = b.getIntValue("pageSize") < 1 ? 50 : b.getIntValue("pageSize");
        JSONObject res = stockHeaderBo(r);
        List<?> all = (List<?>) res.get("otherBills");
        res.put("otherBills", new ArrayList<>(all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size))));
        return Data.ok(res);
    }
}
