/* Part of the replacement server (stubs/server): the md endpoints of loss, replenish, label cards, return
 * applications, near-expiry promotions, item lookup and new items. */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static stub.server.MdApi.fail;
import static stub.server.MdApi.obj;
import static stub.server.MdApi.on;

/**
 * Bills of the kinds loss, replenish, lab (label cards) and rtn (return applications), per store with their lines:
 * open (status 10) until submitted (60), a submitted bill leaves the open list. Items come from the md item master
 * (MdApi), where new items are added. Seeded from md2.json (categories, taxes, regions, divisions, the barcode
 * library, the label template, promotions).
 */
public final class Md2Api {
    public static JSONObject data;
    /** operBatchId -> bill {operBatchId, operBatchNo, kind, storeId, status, title, ..., lines[]}. */
    public static final Map<String, JSONObject> BILLS = new LinkedHashMap<>();
    /** Quick label cards asked for: {barCode, storeId, operator}. */
    public static final List<JSONObject> QUICK_CARDS = new CopyOnWriteArrayList<>();
    private static int seq = 1;

    private Md2Api() {
    }

    static synchronized void register(StubServer s) {
        data = (JSONObject) Data.load("md2.json");
        JSONObject config = MdApi.state.getJSONObject("config");
        for (Map.Entry<String, Object> e : data.getJSONObject("config").entrySet()) {
            Object old = config.get(e.getKey());
            if (old == null || old instanceof JSONArray && ((JSONArray) old).isEmpty()) config.put(e.getKey(), e.getValue());
        }
        JSONObject perms = MdApi.state.getJSONObject("permissions");
        for (Map.Entry<String, Object> e : data.getJSONObject("permissions").entrySet()) {
            if (perms.getJSONArray(e.getKey()) == null) perms.put(e.getKey(), new JSONArray());
            perms.getJSONArray(e.getKey()).addAll((JSONArray) e.getValue());
        }
        BILLS.clear();
        QUICK_CARDS.clear();
        for (String kind : new String[]{"loss", "replenish", "lab", "rtn"}) {
            on(s, "/mobile/" + kind + "/getheaders", r -> headers(r, kind));
            on(s, "/mobile/" + kind + "/getdetails", r -> {
                JSONObject bill = BILLS.get(r.json().getString("operBatchId"));
                return bill == null ? fail("单据不存在") : Data.ok(detail(bill));
            });
            on(s, "/mobile/" + kind + "/getitem", r -> getItem(r, kind));
            on(s, "/mobile/" + kind + "/saveitem", r -> saveItem(r, kind));
            on(s, "/mobile/" + kind + "/resetitem", Md2Api::resetItem);
            on(s, "/mobile/" + kind + "/genbil", r -> genbil(r, kind));
        }
        on(s, "/mobile/lab/getprintinfo", Md2Api::printInfo);
        on(s, "/mobile/lab/quickbill", r -> {
            JSONObject b = r.json();
            QUICK_CARDS.add(obj("barCode", b.getString("barCode"), "storeId", b.getString("storeId"), "operator", b.getString("operator")));
            return Data.ok("1");
        });
        on(s, "/mobile/item/getitem", Md2Api::lookup);
        on(s, "/mobile/item/getitembybarcode", r -> {
            JSONObject info = data.getJSONObject("barcodeLib").getJSONObject(r.json().getString("barCode"));
            return info == null ? fail("条码库中没有该条码") : Data.ok(info);
        });
        on(s, "/mobile/item/save", Md2Api::saveNewItem);
        PROMS.clear();
        // the promotion ticket template the store setting dpromPrintConfig points to, a file as is
        s.route("GET", "/iscs/print/dprom-ticket.json", r -> Data.text("md2_dprom_ticket.json"));
        on(s, "/mobile/deadlineprom/getheaders", Md2Api::promHeaders);
        on(s, "/mobile/deadlineprom/getitem", r -> {
            JSONObject b = r.json();
            JSONObject it = MdApi.itemByCode(b.getString("barCode"), "PLU".equals(b.getString("codeType")) ? "ITEMCODE" : b.getString("codeType"));
            if (it == null) return fail("商品[" + b.getString("barCode") + "]不存在");
            return Data.ok(obj("itemId", it.getString("itemId"), "itemCode", it.getString("itemCode"), "salePrice", it.getString("price"),
                    "saleNetPrice", it.getString("price"), "stockQty", "10", "vendId", it.getString("vendId"),
                    "tax", MdApi.num(it.get("vat")).movePointLeft(2).toPlainString(), // a fraction: the form shows it ×100 as %
                    "storId", b.getString("storeId")));
        });
        on(s, "/mobile/deadlineprom/getHisBarcode", r -> {
            JSONArray codes = new JSONArray();
            for (JSONObject p : PROMS) {
                if (p.getString("itemId").equals(r.json().getString("itemId")) && !codes.contains(p.getString("barCode"))) codes.add(p.getString("barCode"));
            }
            return Data.ok(codes);
        });
        on(s, "/mobile/deadlineprom/save", r -> {
            JSONObject p = (JSONObject) r.json().clone();
            p.put("priceDisId", "P" + (seq++));
            p.put("status", "0");
            p.put("statusName", "待确认");
            p.put("printTimes", "0");
            JSONObject it = MdApi.itemByCode(p.getString("itemCode"), "ITEMCODE");
            if (p.getString("barCode") == null) p.put("barCode", it != null ? it.getString("barCode") : p.getString("itemCode"));
            PROMS.add(p);
            return Data.ok(p.getString("priceDisId"));
        });
        on(s, "/mobile/deadlineprom/printtimes", r -> {
            JSONObject p = prom(r.json().getString("priceDisId"));
            if (p == null) return fail("促销不存在");
            p.put("printTimes", String.valueOf(p.getIntValue("printTimes") + 1));
            return Data.ok(p.getString("printTimes"));
        });
        on(s, "/mobile/deadlineprom/sure", r -> {
            JSONObject p = prom(r.json().getString("priceDisId"));
            if (p == null) return fail("促销不存在");
            boolean pass = "PASS".equals(r.json().getString("operType"));
            p.put("status", pass ? "1" : "2");
            p.put("statusName", pass ? "已确认" : "已驳回");
            return Data.ok(p.getString("status"));
        });
    }

    /** Near-expiry promotions: {priceDisId, storeId, item fields, prices, dates, status 0 pending / 1 confirmed / 2 rejected, printTimes}. */
    public static final List<JSONObject> PROMS = new CopyOnWriteArrayList<>();

    private static JSONObject prom(String id) {
        for (JSONObject p : PROMS) if (p.getString("priceDisId").equals(id)) return p;
        return null;
    }

    /** Pending promotions of the store (cards) and a page (from 0) of its confirmed ones (the print list). */
    private static Object promHeaders(Req r) {
        JSONObject b = r.json();
        int size = b.getIntValue("pageSize") < 1 ? 10 : b.getIntValue("pageSize");
        int page = Math.max(0, b.getIntValue("page"));
        JSONArray mid = new JSONArray();
        List<JSONObject> printable = new ArrayList<>();
        for (JSONObject p : PROMS) {
            if (!p.getString("storeId").equals(b.getString("storeId"))) continue;
            if ("0".equals(p.getString("status"))) mid.add(p);
            if ("1".equals(p.getString("status"))) printable.add(0, p);
        }
        JSONArray rows = new JSONArray();
        for (int i = page * size; i < Math.min(printable.size(), (page + 1) * size); i++) rows.add(printable.get(i));
        return Data.ok(obj("midStatusBos", mid, "printStatusBos", rows));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String name(String listKey, String value) {
        for (Object o : MdApi.state.getJSONObject("config").getJSONArray(listKey)) {
            if (o instanceof JSONObject && value != null && value.equals(((JSONObject) o).getString("fieldValue"))) {
                return ((JSONObject) o).getString("valueMean");
            }
        }
        return value;
    }

    private static BigDecimal total(JSONObject bill) {
        BigDecimal t = BigDecimal.ZERO;
        for (Object o : bill.getJSONArray("lines")) t = t.add(MdApi.num(((JSONObject) o).get("qty")));
        return t;
    }

    /** Items of a bill, one row per item with its summed quantity. */
    private static JSONArray rows(JSONObject bill) {
        Map<String, BigDecimal> qty = new LinkedHashMap<>();
        for (Object o : bill.getJSONArray("lines")) {
            JSONObject l = (JSONObject) o;
            qty.merge(l.getString("itemId"), MdApi.num(l.get("qty")), BigDecimal::add);
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<String, BigDecimal> e : qty.entrySet()) {
            JSONObject it = MdApi.item(e.getKey());
            out.add(obj("itemId", e.getKey(), "itemName", it.getString("itemName"), "barCode", it.getString("barCode"),
                    "capacity", it.getString("capacity"), "stockUnit", it.getString("stockUnit"),
                    "qty", e.getValue().toPlainString(), "totalQty", e.getValue().toPlainString()));
        }
        return out;
    }

    private static JSONObject detail(JSONObject bill) {
        return obj("operBatchId", bill.getString("operBatchId"), "operBatchNo", bill.getString("operBatchNo"),
                "title", bill.getString("title"), "billId", bill.getString("operBatchId"), "billNo", bill.getString("operBatchNo"),
                "vendId", bill.getString("vendId"), "vendName", bill.getString("vendName"), "items", rows(bill));
    }

    /** The header row of a bill as the list screens show it. */
    private static JSONObject header(JSONObject bill) {
        JSONArray rows = rows(bill);
        String kind = bill.getString("kind");
        JSONObject h = obj("operBatchId", bill.getString("operBatchId"), "operBatchNo", bill.getString("operBatchNo"),
                "title", bill.getString("title"), "status", bill.getString("status"), "statusName", bill.getString("statusName"),
                "operTime", bill.getString("operTime"), "createdDate", bill.getString("operTime"),
                "itemName", rows.isEmpty() ? "" : rows.getJSONObject(0).getString("itemName"), "count", String.valueOf(rows.size()),
                "qty", total(bill).toPlainString(), "reason", bill.getString("reason"));
        BigDecimal amt = BigDecimal.ZERO;
        for (Object o : bill.getJSONArray("lines")) {
            JSONObject l = (JSONObject) o;
            amt = amt.add(MdApi.num(l.get("qty")).multiply(MdApi.num(MdApi.item(l.getString("itemId")).get("price"))));
        }
        String amtText = amt.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        switch (kind) {
            case "loss":
                h.putAll(obj("businessType", "5", "billType", bill.getString("lossType"), "billTypeName", name("lossType", bill.getString("lossType"))));
                break;
            case "replenish":
                h.putAll(obj("businessType", "7", "billType", "72", "billTypeName", "补货", "amt", amtText));
                break;
            case "rtn":
                h.putAll(obj("businessType", "8", "businessName", name("rtnType", bill.getString("rtnType")), "vendId", bill.getString("vendId"),
                        "vendName", bill.getString("vendName"), "type02", bill.getString("rtnType"), "crossType", bill.getString("rtnType"),
                        "qty", String.valueOf(rows.size()), "amt", amtText)); // the list shows qty as the number of items
                break;
            default:
                h.putAll(obj("businessType", "6", "labId", bill.getString("operBatchId"), "labNo", bill.getString("operBatchNo"),
                        "labTitle", bill.getString("title"), "businessName", "牌卡申请", "printNum", bill.getString("printNum"),
                        "createdTime", bill.getString("operTime"), "qty", String.valueOf(rows.size())));
        }
        return h;
    }

    /** Open bills of the store (the working cards) and a page of all its bills, newest first. */
    private static Object headers(Req r, String kind) {
        JSONObject b = r.json();
        String store = b.getString("storeId");
        int size = b.getIntValue("pageSize") < 1 ? 50 : b.getIntValue("pageSize");
        int page = b.getIntValue("page") < 1 ? 1 : b.getIntValue("page");
        JSONArray open = new JSONArray();
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject bill : BILLS.values()) {
            if (!kind.equals(bill.getString("kind")) || !bill.getString("storeId").equals(store)) continue;
            if ("loss".equals(kind) && b.getString("lossType") != null && !b.getString("lossType").equals(bill.getString("lossType"))) continue;
            if ("loss".equals(kind) && b.getString("reason") != null && !b.getString("reason").equals(bill.getString("reason"))) continue;
            if ("10".equals(bill.getString("status"))) open.add(header(bill));
            all.add(0, header(bill));
        }
        JSONArray pageRows = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) pageRows.add(all.get(i));
        return Data.ok(obj("operationBills", open, "lab".equals(kind) ? "applyBills" : "otherBills", pageRows));
    }

    private static Object getItem(Req r, String kind) {
        JSONObject b = r.json();
        String code = b.getString("barCode");
        JSONObject it = code == null ? null : MdApi.itemByCode(code, b.getString("codeType"));
        if (it == null) return fail("商品[" + code + "]不存在");
        if ("rtn".equals(kind) && b.getString("vendId") != null && !b.getString("vendId").equals(it.getString("vendId"))) {
            return fail("商品[" + it.getString("itemName") + "]不属于该供应商");
        }
        JSONObject bill = b.getString("operBatchId") == null ? null : BILLS.get(b.getString("operBatchId"));
        JSONObject res = (JSONObject) it.clone();
        JSONArray hist = new JSONArray();
        BigDecimal done = BigDecimal.ZERO;
        for (Object o : bill == null ? new JSONArray() : bill.getJSONArray("lines")) {
            JSONObject l = (JSONObject) o;
            if (!l.getString("itemId").equals(it.getString("itemId"))) continue;
            done = done.add(MdApi.num(l.get("qty")));
            hist.add(obj("operBatchSeq", l.getString("operBatchSeq"), "qty", l.getString("qty"), "createdDate", l.getString("createdDate"),
                    "operator", l.getString("operator"), "stockUnit", it.getString("stockUnit")));
        }
        res.put("totalQty", done.toPlainString());
        res.put("history", hist);
        res.put("existFlag", "1");
        return Data.ok(res);
    }

    private static Object saveItem(Req r, String kind) {
        JSONObject b = r.json();
        JSONObject it = MdApi.item(b.getString("itemId"));
        if (it == null) return fail("商品不存在");
        BigDecimal qty;
        try {
            qty = MdApi.num(b.get("qty"));
        } catch (NumberFormatException e) {
            return fail("数量[" + b.get("qty") + "]不正确");
        }
        if (qty.signum() <= 0) return fail("数量必须大于0");
        JSONObject bill = b.getString("operBatchId") == null ? null : BILLS.get(b.getString("operBatchId"));
        if (bill == null) bill = newBill(kind, b);
        if (!"10".equals(bill.getString("status"))) return fail("单据已提交，不能修改");
        bill.getJSONArray("lines").add(obj("operBatchSeq", String.valueOf(seq++), "itemId", it.getString("itemId"), "qty", qty.toPlainString(),
                "createdDate", now(), "operator", b.getString("operator"), "labCapacity", b.getString("labCapacity")));
        return Data.ok(detail(bill));
    }

    private static JSONObject newBill(String kind, JSONObject b) {
        String id = kind.toUpperCase() + (seq++);
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        JSONObject bill = obj("operBatchId", id, "operBatchNo", day + id, "kind", kind, "storeId", b.getString("storeId"),
                "status", "10", "statusName", "未提交", "operTime", now(), "printNum", "0", "lines", new JSONArray());
        switch (kind) {
            case "loss":
                bill.putAll(obj("lossType", b.getString("lossType"), "reason", b.getString("lossReason"),
                        "title", name("lossType", b.getString("lossType")) + "-" + b.getString("lossReason")));
                break;
            case "replenish":
                bill.putAll(obj("reason", b.getString("replenishReason"), "title", "补货-" + name("replenishReason", b.getString("replenishReason"))));
                break;
            case "rtn":
                bill.putAll(obj("rtnType", b.getString("rtnType"), "reason", b.getString("rtnReason"), "suppType", b.getString("suppType"),
                        "vendId", b.getString("vendId"), "vendName", b.getString("vendName"), "title", "退货申请-" + b.getString("vendName")));
                break;
            default:
                bill.putAll(obj("reason", b.getString("reason"), "title", "牌卡申请" + day));
        }
        BILLS.put(id, bill);
        return bill;
    }

    /** Removes one line (operBatchSeq), an item's lines (itemId) or all lines (neither). */
    private static Object resetItem(Req r) {
        JSONObject b = r.json();
        JSONObject bill = BILLS.get(b.getString("operBatchId"));
        if (bill == null) return fail("单据不存在");
        if (!"10".equals(bill.getString("status"))) return fail("单据已提交，不能修改");
        String itemId = b.getString("itemId");
        String seqNo = b.getString("operBatchSeq");
        bill.getJSONArray("lines").removeIf(o -> {
            JSONObject l = (JSONObject) o;
            return (itemId == null || itemId.equals(l.getString("itemId"))) && (seqNo == null || seqNo.equals(l.getString("operBatchSeq")));
        });
        return Data.ok(detail(bill));
    }

    private static Object genbil(Req r, String kind) {
        JSONObject bill = BILLS.get(r.json().getString("operBatchId"));
        if (bill == null) return fail("单据不存在");
        if (!"10".equals(bill.getString("status"))) return fail("单据已提交");
        if (bill.getJSONArray("lines").isEmpty()) return fail("请添加商品明细");
        bill.put("status", "60");
        bill.put("statusName", "已提交");
        bill.put("operator", r.json().getString("operator"));
        return headers(r, kind);
    }

    /** The cards of a label-card request (one per card asked for) and the store's label template; counts a print. */
    private static Object printInfo(Req r) {
        JSONObject bill = BILLS.get(r.json().getString("labId"));
        if (bill == null) return fail("牌卡申请不存在");
        if ("10".equals(bill.getString("status"))) return fail("牌卡申请未提交");
        JSONArray infos = new JSONArray();
        for (Object o : bill.getJSONArray("lines")) {
            JSONObject l = (JSONObject) o;
            JSONObject it = MdApi.item(l.getString("itemId"));
            for (int i = 0; i < MdApi.num(l.get("qty")).intValue(); i++) {
                infos.add(obj("itemName", it.getString("itemName"), "itemCode", it.getString("itemCode"), "barCode", it.getString("barCode"),
                        "capacity", l.getString("labCapacity") != null ? l.getString("labCapacity") : it.getString("capacity"),
                        "stockUnit", it.getString("stockUnit"), "norPrice", it.getString("price"), "regionName", it.getString("regionName")));
            }
        }
        bill.put("printNum", String.valueOf(bill.getIntValue("printNum") + 1));
        bill.put("statusName", "已打印");
        return Data.ok(obj("printConfig", data.getJSONObject("labPrintConfig").toJSONString(), "infos", infos));
    }

    /** Item lookup: the item's properties, or existFlag "0" with the barcode type a new item would get. */
    private static Object lookup(Req r) {
        JSONObject b = r.json();
        String code = b.getString("barCode");
        JSONObject it = code == null ? null : MdApi.itemByCode(code, b.getString("codeType"));
        if (it == null) {
            return Data.ok(obj("existFlag", "0", "barCode", code, "barType", code != null && code.length() == 13 && !code.startsWith("2") ? "1" : "3"));
        }
        JSONArray props = new JSONArray();
        String[][] shown = {{"itemCode", "货号"}, {"barCode", "条码"}, {"capacity", "规格"}, {"stockUnit", "单位"}, {"price", "售价"},
                {"vat", "税率"}, {"cateName", "分类"}};
        for (String[] p : shown) {
            if (it.getString(p[0]) != null) props.add(obj("key", p[1], "value", it.getString(p[0])));
        }
        props.add(obj("key", "供应商", "value", MdApi.vendName(it.getString("vendId"))));
        return Data.ok(obj("existFlag", "1", "itemId", it.getString("itemId"), "itemName", it.getString("itemName"),
                "barCode", it.getString("barCode"), "properties", props));
    }

    /** A new item into the item master: barcode, name, category, vendor, tax and prices are required. */
    private static Object saveNewItem(Req r) {
        JSONObject b = r.json();
        for (String key : new String[]{"barCode", "itemName", "cateId", "vendId", "vat", "salePrice"}) {
            if (b.getString(key) == null || b.getString(key).trim().isEmpty()) return fail("缺少必填项[" + key + "]");
        }
        if (MdApi.itemByCode(b.getString("barCode"), "BARCODE") != null) return fail("条码[" + b.getString("barCode") + "]已存在");
        JSONArray items = MdApi.state.getJSONArray("items");
        JSONObject it = obj("itemId", "N" + (seq++), "itemCode", "9" + (100000 + items.size()), "itemName", b.getString("itemName"),
                "barCode", b.getString("barCode"), "barType", b.getString("barType"), "capacity", b.getString("capacity"),
                "stockUnit", b.getString("stockUnit"), "price", b.getString("salePrice"), "purPrice", b.getString("purPrice"),
                "vendId", b.getString("vendId"), "vat", b.getString("vat"), "cateId", b.getString("cateId"),
                "cateName", cateName(b.getString("cateId")), "storeId", b.getString("storeId"));
        items.add(it);
        return Data.ok(it.getString("barCode"));
    }

    private static String cateName(String cateId) {
        for (Object o : data.getJSONArray("cates")) {
            if (((JSONObject) o).getString("cateId").equals(cateId)) return ((JSONObject) o).getString("cateName");
        }
        return null;
    }

    /** getconfig with keyCodes: a category's children (searchFlag 0) or a page of taxes, vendors, regions, divisions matching keyCode. */
    static Object config(Req r) {
        JSONObject b = r.json();
        JSONObject out = new JSONObject();
        int size = b.getIntValue("pageSize") < 1 ? 50 : b.getIntValue("pageSize");
        int page = b.getIntValue("page") < 1 ? 1 : b.getIntValue("page");
        for (Object o : b.getJSONArray("keyCodes")) {
            JSONObject kc = (JSONObject) o;
            String key = kc.getString("key");
            String code = kc.getString("keyCode");
            if ("cate".equals(key)) {
                JSONArray children = new JSONArray();
                for (Object c : data.getJSONArray("cates")) {
                    if (code != null && code.equals(((JSONObject) c).getString("parentId"))) {
                        children.add(obj("cateId", ((JSONObject) c).getString("cateId"), "cateName", ((JSONObject) c).getString("cateName")));
                    }
                }
                out.put("cate", children);
                continue;
            }
            JSONArray all = "vend".equals(key) ? MdApi.state.getJSONArray("vends") : data.getJSONArray(key);
            JSONArray found = new JSONArray();
            for (Object e : all == null ? new JSONArray() : all) {
                String text = JSON.toJSONString(((JSONObject) e).values());
                if (code == null || code.isEmpty() || text.contains(code)) found.add(e);
            }
            JSONArray pageRows = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) pageRows.add(found.get(i));
            out.put(key, "tax".equals(key) ? obj("taxs", pageRows) : pageRows);
        }
        return Data.ok(out);
    }
}
