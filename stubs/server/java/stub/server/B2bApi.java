/* Part of the replacement server (stubs/server): the endpoints that the app's b2b part calls. */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The b2b mall: a catalogue (categories in three levels, products with packs, vendors, promotions and barcodes)
 * from b2b_catalogue.json, and per store user a cart, orders, funds and addresses (seeded from b2b_store.json);
 * areas from b2b_areas.json. Every endpoint answers {"result", "returnObject"}; a refusal is "FAIL" with reasons.
 */
final class B2bApi {
    private static final String API = "/hwb2b/api/v1";
    private static final JSONObject CATALOGUE = (JSONObject) Data.load("b2b_catalogue.json");
    private static final JSONArray AREAS = (JSONArray) Data.load("b2b_areas.json");
    private static final Map<String, Store> STORES = new HashMap<>();
    private static int sequence;

    private B2bApi() {
    }

    /** What one store user has: cart lines, orders (newest last), funds and addresses. */
    private static final class Store {
        final List<JSONObject> cart = new ArrayList<>();
        final List<JSONObject> orders = new ArrayList<>();
        final List<JSONObject> addresses = new ArrayList<>();
        BigDecimal available;
        BigDecimal balance;
        BigDecimal frozen;
    }

    static void register(StubServer s) {
        s.route("GET", "/banner/**", req -> picture());
        s.route("GET", "/b2b/**", req -> picture());
        s.route("GET", API + "/products/categories", req -> user(req, st -> categories(req)));
        s.route("GET", API + "/products/filters", req -> user(req, st -> productFilters()));
        s.route("GET", API + "/products", req -> user(req, st -> Data.ok(products(req, st))));
        s.route("GET", API + "/products/{code}", req -> user(req, st -> detail(req, st)));
        s.route("PUT", API + "/store/cart/product/{code}", req -> user(req, st -> addToCart(req, st)));
        s.route("GET", API + "/store/cart/products", req -> user(req, st -> Data.ok(cartCells(st))));
        s.route("POST", API + "/store/cart/products", req -> user(req, st -> changeCart(req, st)));
        s.route("DELETE", API + "/store/cart/products", req -> user(req, st -> deleteFromCart(req, st)));
        s.route("GET", API + "/store/addresses", req -> user(req, st -> Data.ok(st.addresses)));
        s.route("PUT", API + "/store/addresses", req -> user(req, st -> addAddress(req, st)));
        s.route("POST", API + "/store/addresses", req -> user(req, st -> changeAddress(req, st)));
        s.route("DELETE", API + "/store/addresses", req -> user(req, st -> deleteAddress(req, st)));
        s.route("GET", API + "/common/areas", req -> user(req, st -> areas(req)));
        s.route("GET", API + "/enterprise/payment/config", req -> user(req, st -> Data.ok(CATALOGUE.getJSONArray("paymentConfig"))));
        s.route("GET", API + "/store/funds", req -> user(req, st -> Data.ok(funds(st))));
        s.route("PUT", API + "/store/order", req -> user(req, st -> generateOrders(req, st)));
        s.route("POST", API + "/store/order", req -> user(req, st -> pay(req, st)));
        s.route("GET", API + "/store/orders/filters", req -> user(req, st -> Data.ok(CATALOGUE.getJSONObject("orderFilters"))));
        s.route("GET", API + "/store/orders", req -> user(req, st -> Data.ok(orders(req, st))));
    }

    private interface StoreHandler {
        Object handle(Store store) throws Exception;
    }

    /** Runs the handler with the store of the request's user; an unknown token is answered 401. */
    private static Object user(Req req, StoreHandler h) throws Exception {
        String user = ShellApi.userOf(req);
        if (user == null) return StubServer.Reply.status(401, Data.fail(reasons("登录失效")));
        synchronized (STORES) {
            Store st = STORES.get(user);
            if (st == null) {
                st = new Store();
                JSONObject seed = (JSONObject) Data.load("b2b_store.json");
                for (Object a : seed.getJSONArray("addresses")) st.addresses.add((JSONObject) a);
                JSONObject f = seed.getJSONObject("funds");
                st.available = f.getBigDecimal("availableFunds");
                st.balance = f.getBigDecimal("balance");
                st.frozen = f.getBigDecimal("frozenFunds");
                STORES.put(user, st);
            }
            return h.handle(st);
        }
    }

    private static JSONObject reasons(String... reasons) {
        JSONObject o = new JSONObject(true);
        o.put("description", reasons[0]);
        o.put("reasons", Arrays.asList(reasons));
        return o;
    }

    private static JSONObject done(String description) {
        JSONObject o = new JSONObject(true);
        o.put("description", description);
        o.put("reasons", new ArrayList<>());
        return o;
    }

    /** A small solid picture, for the banner and product images. */
    private static StubServer.Reply picture() {
        return StubServer.Reply.bytes(java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC"), "image/png");
    }

    // ---- catalogue ----

    private static List<JSONObject> all(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        if (a != null) for (Object o : a) l.add((JSONObject) o);
        return l;
    }

    /** The category of the code and the codes on its path from the top, or null. */
    private static List<JSONObject> categoryPath(List<JSONObject> level, String code) {
        for (JSONObject c : level) {
            if (c.getString("code").equals(code)) return new ArrayList<>(Arrays.asList(c));
            List<JSONObject> below = categoryPath(all(c.getJSONArray("children")), code);
            if (below != null) {
                below.add(0, c);
                return below;
            }
        }
        return null;
    }

    private static Object categories(Req req) {
        String parent = req.param("parentCode");
        List<JSONObject> children;
        JSONObject answer = new JSONObject(true);
        if (parent == null || parent.isEmpty()) {
            children = all(CATALOGUE.getJSONArray("categories"));
        } else {
            List<JSONObject> path = categoryPath(all(CATALOGUE.getJSONArray("categories")), parent);
            if (path == null) return Data.fail(reasons("没有该分类: " + parent));
            JSONObject c = path.get(path.size() - 1);
            answer.put("code", c.getString("code"));
            answer.put("name", c.getString("name"));
            children = all(c.getJSONArray("children"));
        }
        answer.put("children", children.stream().map(c -> {
            JSONObject o = new JSONObject(true);
            o.put("code", c.getString("code"));
            o.put("name", c.getString("name"));
            return o;
        }).collect(Collectors.toList()));
        return Data.ok(answer);
    }

    private static JSONObject product(String code) {
        for (JSONObject p : all(CATALOGUE.getJSONArray("products"))) {
            if (p.getString("code").equals(code)) return p;
        }
        return null;
    }

    /** The product as the app reads it: its first barcode, and the quantity the store already has in its cart. */
    private static JSONObject view(JSONObject p, Store st) {
        JSONObject v = (JSONObject) p.clone();
        v.put("barcode", p.getJSONArray("barcodes").getString(0));
        int inCart = 0;
        for (JSONObject line : st.cart) if (line.getString("code").equals(p.getString("code"))) inCart += line.getIntValue("qty");
        v.put("qtyExisted", String.valueOf(inCart));
        return v;
    }

    private static List<String> list(String csv) {
        return csv == null || csv.isEmpty() ? new ArrayList<>() : Arrays.asList(csv.split(","));
    }

    private static boolean has(String text, String part) {
        return text != null && text.toLowerCase().contains(part.toLowerCase());
    }

    /** Products by barcode, code, or category/item group, keywords and filters; sorted and one page of them. */
    private static List<JSONObject> products(Req req, Store st) {
        String barcode = req.param("barcode");
        String code = req.param("code");
        String category = req.param("itemGroup") != null ? req.param("itemGroup") : req.param("category");
        List<String> keywords = list(req.param("keywords")).stream().map(String::trim).filter(k -> !k.isEmpty()).collect(Collectors.toList());
        List<String> deliveries = list(req.param("deliveryCode"));
        List<String> promotions = list(req.param("promotionCode"));
        List<String> temperatures = list(req.param("temperatureCode"));
        String provider = req.param("providerCode");
        String origin = req.param("origin");
        BigDecimal priceS = req.param("priceS") == null ? null : new BigDecimal(req.param("priceS"));
        BigDecimal priceL = req.param("priceL") == null ? null : new BigDecimal(req.param("priceL"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : all(CATALOGUE.getJSONArray("products"))) {
            if (barcode != null && !p.getJSONArray("barcodes").contains(barcode)) continue;
            if (code != null && !p.getString("code").equals(code)) continue;
            if (category != null && !category.isEmpty()) {
                List<JSONObject> path = categoryPath(all(CATALOGUE.getJSONArray("categories")), p.getString("category"));
                if (path == null || path.stream().noneMatch(c -> c.getString("code").equals(category))) continue;
            }
            boolean words = true;
            for (String k : keywords) {
                words &= has(p.getString("nameFullCn"), k) || has(p.getString("code"), k) || has(p.getString("brand"), k)
                        || p.getJSONArray("barcodes").contains(k);
            }
            if (!words) continue;
            if (provider != null && all(p.getJSONArray("vendors")).stream().noneMatch(v -> v.getString("code").equalsIgnoreCase(provider))) continue;
            if (origin != null && !has(p.getString("origin"), origin)) continue;
            if (!deliveries.isEmpty() && !deliveries.contains(p.getJSONObject("delivery").getString("code"))) continue;
            if (!temperatures.isEmpty() && !temperatures.contains(p.getJSONObject("temperature").getString("code"))) continue;
            if (!promotions.isEmpty() && all(p.getJSONArray("promotions")).stream().noneMatch(x -> promotions.contains(x.getString("code")))) continue;
            BigDecimal price = p.getBigDecimal("price");
            if (priceS != null && price.compareTo(priceS) < 0) continue;
            if (priceL != null && price.compareTo(priceL) > 0) continue;
            found.add(p);
        }
        String orderBy = req.param("orderBy");
        if (orderBy != null && !orderBy.isEmpty()) {
            Comparator<JSONObject> c = orderBy.startsWith("price") ? Comparator.comparing((JSONObject p) -> p.getBigDecimal("price"))
                    : Comparator.comparingInt((JSONObject p) -> p.getIntValue("sales"));
            found.sort(orderBy.endsWith("Desc") ? c.reversed() : c);
        }
        return page(found, req).stream().map(p -> view(p, st)).collect(Collectors.toList());
    }

    private static <T> List<T> page(List<T> items, Req req) {
        int index = req.param("pageIndex") == null ? 1 : Integer.parseInt(req.param("pageIndex"));
        int size = req.param("pageSize") == null ? 20 : Integer.parseInt(req.param("pageSize"));
        int from = Math.max(0, (index - 1) * size);
        return from >= items.size() ? new ArrayList<>() : new ArrayList<>(items.subList(from, Math.min(items.size(), from + size)));
    }

    private static Object detail(Req req, Store st) {
        JSONObject p = product(req.pathVar("code"));
        if (p == null) return Data.fail(null);
        return Data.ok(Arrays.asList(view(p, st)));
    }

    /** The delivery, promotion and temperature options the catalogue's products have. */
    private static Object productFilters() {
        Map<String, Map<String, JSONObject>> seen = new LinkedHashMap<>();
        for (String k : new String[]{"deliveries", "promotions", "temperatures"}) seen.put(k, new LinkedHashMap<>());
        for (JSONObject p : all(CATALOGUE.getJSONArray("products"))) {
            seen.get("deliveries").put(p.getJSONObject("delivery").getString("code"), codeAndName(p.getJSONObject("delivery")));
            seen.get("temperatures").put(p.getJSONObject("temperature").getString("code"), codeAndName(p.getJSONObject("temperature")));
            for (JSONObject x : all(p.getJSONArray("promotions"))) seen.get("promotions").put(x.getString("code"), codeAndName(x));
        }
        JSONObject f = new JSONObject(true);
        seen.forEach((k, m) -> f.put(k, new ArrayList<>(m.values())));
        return Data.ok(f);
    }

    private static JSONObject codeAndName(JSONObject o) {
        JSONObject c = new JSONObject(true);
        c.put("code", o.getString("code"));
        c.put("name", o.getString("name"));
        return c;
    }

    // ---- cart ----

    private static Integer positive(String qty) {
        try {
            int q = Integer.parseInt(qty);
            return q > 0 && q <= 999999 ? q : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Why the quantity, promotion and vendor can't go in the cart for the product, or null when they can. */
    private static String refusal(JSONObject p, Integer qty, String promotion, String vendor) {
        if (qty == null) return "数量必须是 1 到 999999 的整数";
        int box = p.getJSONObject("packM").getIntValue("size");
        if ("N".equals(p.getString("oddFlag")) && qty % box != 0) return "该商品不允许拆零, 数量必须是 " + box + " 的整数倍";
        if (promotion != null && !promotion.isEmpty() && all(p.getJSONArray("promotions")).stream().noneMatch(x -> x.getString("code").equals(promotion))) {
            return "该商品不参加活动 " + promotion;
        }
        if (vendor != null && all(p.getJSONArray("vendors")).stream().noneMatch(v -> v.getString("code").equals(vendor))) return "该商品没有供应商 " + vendor;
        return null;
    }

    private static Object addToCart(Req req, Store st) {
        String code = req.pathVar("code");
        JSONObject p = product(code);
        if (p == null) return Data.fail(reasons("商品不存在: " + code));
        String vendor = req.param("vendCode") == null || req.param("vendCode").isEmpty() ? null : req.param("vendCode");
        if (vendor == null) vendor = p.getJSONObject("provider").getString("code"); // no vendor chosen: the product's default
        String promotion = req.param("promotionCode");
        Integer qty = positive(req.param("qty"));
        String why = refusal(p, qty, promotion, vendor);
        if (why != null) return Data.fail(reasons(why));
        JSONObject line = null;
        for (JSONObject l : st.cart) if (l.getString("code").equals(code) && l.getString("vendCode").equals(vendor)) line = l;
        if (line == null) {
            line = new JSONObject(true);
            line.put("cartId", String.valueOf(++sequence));
            line.put("code", code);
            line.put("vendCode", vendor);
            line.put("qty", 0);
            line.put("selectionFlag", "Y");
            st.cart.add(line);
        }
        int total = line.getIntValue("qty") + qty;
        if (total > 999999) return Data.fail(reasons("购物车中数量不能大于 999999"));
        line.put("qty", total);
        line.put("type", req.param("type") == null ? "PT" : req.param("type"));
        if (promotion != null && !promotion.isEmpty()) line.put("promotionCode", promotion);
        return Data.ok(done("成功加入购物车"));
    }

    private static JSONObject vendorOf(JSONObject p, String vendCode) {
        for (JSONObject v : all(p.getJSONArray("vendors"))) if (v.getString("code").equals(vendCode)) return v;
        return p.getJSONArray("vendors").getJSONObject(0);
    }

    private static JSONObject promotionOf(JSONObject p, String code) {
        for (JSONObject x : all(p.getJSONArray("promotions"))) if (x.getString("code").equals(code)) return x;
        return null;
    }

    /** A cart line as the app shows it: the product's fields with the vendor's price and the joined promotion. */
    private static JSONObject cell(JSONObject line) {
        JSONObject p = product(line.getString("code"));
        JSONObject v = vendorOf(p, line.getString("vendCode"));
        JSONObject c = new JSONObject(true);
        c.put("cartId", line.getString("cartId"));
        c.put("code", p.getString("code"));
        c.put("nameFullCn", p.getString("nameFullCn"));
        c.put("barcode", p.getJSONArray("barcodes").getString(0));
        c.put("qty", line.getString("qty"));
        c.put("price", v.getString("price"));
        c.put("selectionFlag", line.getString("selectionFlag"));
        c.put("oddFlag", p.getString("oddFlag"));
        c.put("validity", codeAndName(new JSONObject().fluentPut("code", "Y").fluentPut("name", "有效")));
        c.put("type", new JSONObject().fluentPut("code", line.getString("type")));
        c.put("provider", codeAndName(v));
        c.put("packM", p.getJSONObject("packM"));
        c.put("packS", p.getJSONObject("packS"));
        JSONObject joined = promotionOf(p, line.getString("promotionCode"));
        c.put("joinedPromotion", joined == null ? null : codeAndName(joined));
        List<JSONObject> promotions = all(p.getJSONArray("promotions"));
        c.put("promotions", promotions.isEmpty() ? null : promotions.stream().map(B2bApi::codeAndName).collect(Collectors.toList()));
        return c;
    }

    private static List<JSONObject> cartCells(Store st) {
        return st.cart.stream().map(B2bApi::cell).collect(Collectors.toList());
    }

    private static JSONObject line(Store st, String cartId) {
        for (JSONObject l : st.cart) if (l.getString("cartId").equals(cartId)) return l;
        return null;
    }

    /** Changes quantity, type, promotion and selection of the lines given by cartId; all or none. */
    private static Object changeCart(Req req, Store st) {
        List<String> ids = req.params("cartIds");
        List<String> qtys = req.params("qtys");
        List<String> types = req.params("types");
        List<String> promotions = req.params("promotionCodes");
        List<String> flags = req.params("selectionFlags");
        if (ids.isEmpty() || qtys.size() != ids.size() || types.size() != ids.size() || promotions.size() != ids.size() || flags.size() != ids.size()) {
            return Data.fail(reasons("参数不完整"));
        }
        for (int i = 0; i < ids.size(); i++) {
            JSONObject l = line(st, ids.get(i));
            if (l == null) return Data.fail(reasons("购物车中没有该商品"));
            String why = refusal(product(l.getString("code")), positive(qtys.get(i)), promotions.get(i), l.getString("vendCode"));
            if (why == null && !flags.get(i).equals("Y") && !flags.get(i).equals("N")) why = "勾选标志只能是 Y 或 N";
            if (why != null) return Data.fail(reasons(why));
        }
        for (int i = 0; i < ids.size(); i++) {
            JSONObject l = line(st, ids.get(i));
            l.put("qty", Integer.parseInt(qtys.get(i)));
            l.put("type", types.get(i));
            l.put("promotionCode", promotions.get(i).isEmpty() ? null : promotions.get(i));
            l.put("selectionFlag", flags.get(i));
        }
        return Data.ok(done("修改成功"));
    }

    private static Object deleteFromCart(Req req, Store st) {
        List<String> ids = req.params("cartIds");
        if (ids.isEmpty()) return Data.fail(reasons("没有要删除的商品"));
        for (String id : ids) if (line(st, id) == null) return Data.fail(reasons("购物车中没有该商品"));
        st.cart.removeIf(l -> ids.contains(l.getString("cartId")));
        return Data.ok(done("删除成功"));
    }

    // ---- addresses and areas ----

    private static Object areas(Req req) {
        String parent = req.param("parentCode");
        List<JSONObject> level = all(AREAS);
        JSONObject area = new JSONObject(true);
        if (parent != null && !parent.isEmpty()) {
            List<JSONObject> path = areaPath(level, parent);
            if (path == null) return Data.fail(null);
            JSONObject a = path.get(path.size() - 1);
            area.put("code", a.getString("code"));
            area.put("name", a.getString("name"));
            level = all(a.getJSONArray("children"));
        }
        area.put("pairs", level.stream().map(B2bApi::codeAndName).collect(Collectors.toList()));
        return Data.ok(area);
    }

    private static List<JSONObject> areaPath(List<JSONObject> level, String code) {
        for (JSONObject a : level) {
            if (a.getString("code").equals(code)) return new ArrayList<>(Arrays.asList(a));
            List<JSONObject> below = areaPath(all(a.getJSONArray("children")), code);
            if (below != null) {
                below.add(0, a);
                return below;
            }
        }
        return null;
    }

    /** Fills the address from the request: province, city and county one path of areas, a mobile of 11 digits or a phone. */
    private static String fill(JSONObject address, Req req) {
        List<JSONObject> path = areaPath(all(AREAS), String.valueOf(req.param("addressPart3")));
        if (path == null || path.size() != 3 || !path.get(0).getString("code").equals(req.param("addressPart1"))
                || !path.get(1).getString("code").equals(req.param("addressPart2"))) {
            return "请选择正确的省/市/区";
        }
        String contact = req.param("contact");
        String mobile = req.param("contactMobilePhone");
        String street = req.param("addressPart4");
        if (contact == null || contact.trim().isEmpty()) return "联系人不能为空";
        if (street == null || street.trim().isEmpty()) return "详细地址不能为空";
        String phone = req.param("contactPhone") == null ? "" : req.param("contactPhone");
        if (mobile == null) mobile = "";
        if (!mobile.isEmpty() && !mobile.matches("\\d{11}")) return "手机号必须是 11 位数字";
        if (mobile.isEmpty() && phone.trim().isEmpty()) return "手机号和电话不能都为空";
        for (int i = 0; i < 3; i++) address.put("addressPart" + (i + 1), codeAndName(path.get(i)));
        address.put("addressPart4", street);
        address.put("contact", contact);
        address.put("contactMobilePhone", mobile);
        address.put("contactPhone", phone);
        return null;
    }

    private static JSONObject address(Store st, String code) {
        for (JSONObject a : st.addresses) if (a.getString("code").equals(code)) return a;
        return null;
    }

    private static void makeDefault(Store st, JSONObject address) {
        for (JSONObject a : st.addresses) a.put("isDefault", a == address ? "Y" : "N");
    }

    private static Object addAddress(Req req, Store st) {
        JSONObject a = new JSONObject(true);
        do a.put("code", "A" + (++sequence)); while (address(st, a.getString("code")) != null); // seeded codes are taken
        String why = fill(a, req);
        if (why != null) return Data.fail(reasons(why));
        a.put("isDefault", "N");
        st.addresses.add(a);
        if (st.addresses.size() == 1 || "Y".equals(req.param("isDefault"))) makeDefault(st, a);
        return Data.ok(done("新增地址成功"));
    }

    private static Object changeAddress(Req req, Store st) {
        JSONObject a = address(st, req.param("code"));
        if (a == null) return Data.fail(reasons("没有该地址"));
        JSONObject changed = (JSONObject) a.clone();
        String why = fill(changed, req);
        if (why != null) return Data.fail(reasons(why));
        a.putAll(changed);
        if ("Y".equals(req.param("isDefault"))) makeDefault(st, a);
        return Data.ok(done("Y".equals(req.param("isDefault")) ? "已设为默认地址" : "修改地址成功"));
    }

    private static Object deleteAddress(Req req, Store st) {
        JSONObject a = address(st, req.param("code"));
        if (a == null) return Data.fail(reasons("没有该地址"));
        if ("Y".equals(a.getString("isDefault"))) return Data.fail(reasons("默认地址不允许删除"));
        st.addresses.remove(a);
        return Data.ok(done("删除地址成功"));
    }

    // ---- orders, funds and payment ----

    private static String money(BigDecimal b) {
        return b.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    private static JSONObject funds(Store st) {
        JSONObject f = new JSONObject(true);
        f.put("availableFunds", money(st.available));
        f.put("balance", money(st.balance));
        f.put("frozenFunds", money(st.frozen));
        return f;
    }

    private static JSONObject status(String code) {
        return new JSONObject(true).fluentPut("code", code).fluentPut("name", CATALOGUE.getJSONObject("orderStatuses").getString(code));
    }

    /**
     * Orders the store's selected cart lines of the given products to the address: one order per vendor, then the
     * lines leave the cart. An order waits for payment when the enterprise pays through the app, else for review.
     */
    private static Object generateOrders(Req req, Store st) {
        JSONObject address = address(st, req.param("addressCode"));
        if (address == null) return Data.fail(reasons("请选择收货地址"));
        List<String> codes = req.params("productCodes");
        List<JSONObject> lines = st.cart.stream()
                .filter(l -> "Y".equals(l.getString("selectionFlag")) && codes.contains(l.getString("code"))).collect(Collectors.toList());
        if (codes.isEmpty() || lines.isEmpty()) return Data.fail(reasons("没有选中的商品"));
        Map<String, List<JSONObject>> byVendor = new LinkedHashMap<>();
        for (JSONObject l : lines) byVendor.computeIfAbsent(l.getString("vendCode"), k -> new ArrayList<>()).add(l);
        boolean pays = !CATALOGUE.getJSONArray("paymentConfig").isEmpty();
        List<String> numbers = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO;
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        for (List<JSONObject> group : byVendor.values()) {
            JSONObject o = new JSONObject(true);
            String no = "B2B" + day + String.format("%04d", ++sequence);
            List<JSONObject> cells = group.stream().map(B2bApi::cell).collect(Collectors.toList());
            BigDecimal total = BigDecimal.ZERO;
            for (JSONObject c : cells) total = total.add(c.getBigDecimal("price").multiply(new BigDecimal(c.getString("qty"))));
            boolean promotion = cells.stream().anyMatch(c -> c.get("joinedPromotion") != null);
            o.put("orderNo", no);
            o.put("orderStatus", status(pays ? "DDMJFK" : "DSH"));
            o.put("orderType", all(CATALOGUE.getJSONObject("orderFilters").getJSONArray("orderTypes")).get(promotion ? 1 : 0));
            o.put("generationType", all(CATALOGUE.getJSONObject("orderFilters").getJSONArray("generationTypes")).get(0));
            o.put("paymentType", null);
            o.put("generatedTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            o.put("totalCost", money(total));
            o.put("deliveryCost", "0.00");
            o.put("receiver", address.getString("contact"));
            o.put("operator", ShellApi.userOf(req));
            o.put("addressCode", address.getString("code"));
            o.put("products", cells);
            st.orders.add(o);
            numbers.add(no);
            sum = sum.add(total);
        }
        st.cart.removeAll(lines);
        JSONObject r = done("订单生成成功, ");
        r.put("orderNo", numbers);
        r.put("totalCost", money(sum));
        r.put("deliveryCost", "0.00");
        return Data.ok(r);
    }

    private static JSONObject order(Store st, String no) {
        for (JSONObject o : st.orders) if (o.getString("orderNo").equals(no)) return o;
        return null;
    }

    /** Pays the orders from the store's available funds, all or none; paid orders wait for shipping. */
    private static Object pay(Req req, Store st) {
        List<String> numbers = req.params("orderNo");
        List<String> types = req.params("paymentType");
        if (numbers.isEmpty() || types.size() != numbers.size()) return Data.fail(reasons("参数不完整"));
        List<JSONObject> paid = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO;
        for (int i = 0; i < numbers.size(); i++) {
            JSONObject o = order(st, numbers.get(i));
            if (o == null) return Data.fail(reasons("没有该订单: " + numbers.get(i)));
            if (!"DDMJFK".equals(o.getJSONObject("orderStatus").getString("code"))) return Data.fail(reasons("订单 " + numbers.get(i) + " 不是待付款状态"));
            String type = types.get(i);
            if (all(CATALOGUE.getJSONArray("paymentConfig")).stream().noneMatch(c -> c.getString("code").equals(type))) {
                return Data.fail(reasons("不支持的支付方式: " + type));
            }
            paid.add(o);
            sum = sum.add(o.getBigDecimal("totalCost")).add(o.getBigDecimal("deliveryCost"));
        }
        if (st.available.compareTo(sum) < 0) return Data.fail(reasons("可用资金不足, 需支付 " + money(sum) + ", 可用 " + money(st.available)));
        st.available = st.available.subtract(sum);
        st.balance = st.balance.subtract(sum);
        for (int i = 0; i < paid.size(); i++) {
            paid.get(i).put("orderStatus", status("DDMJFH"));
            paid.get(i).put("paymentType", codeAndName(all(CATALOGUE.getJSONArray("paymentConfig")).stream()
                    .filter(c -> c.getString("code").equals(types.get(0))).findFirst().get()));
        }
        JSONObject r = done("支付成功");
        r.put("orderNo", numbers);
        r.put("totalCost", money(sum));
        return Data.ok(r);
    }

    private static boolean codeIn(JSONObject o, String field, String csv) {
        List<String> codes = list(csv);
        return codes.isEmpty() || (o.getJSONObject(field) != null && codes.contains(o.getJSONObject(field).getString("code")));
    }

    /** The store's orders, newest first, narrowed by status and the filters, one page of them. */
    private static List<JSONObject> orders(Req req, Store st) {
        List<JSONObject> found = new ArrayList<>();
        String from = req.param("generatedTimeS");
        String to = req.param("generatedTimeL");
        for (int i = st.orders.size() - 1; i >= 0; i--) {
            JSONObject o = st.orders.get(i);
            String day = o.getString("generatedTime").substring(0, 10);
            List<JSONObject> cells = all(o.getJSONArray("products"));
            if (!codeIn(o, "orderStatus", req.param("orderStatus")) || !codeIn(o, "orderType", req.param("orderType"))
                    || !codeIn(o, "generationType", req.param("generationType")) || !codeIn(o, "paymentType", req.param("paymentType"))) continue;
            if (req.param("orderNo") != null && !has(o.getString("orderNo"), req.param("orderNo"))) continue;
            if (req.param("receiver") != null && !has(o.getString("receiver"), req.param("receiver"))) continue;
            if (req.param("operator") != null && !has(o.getString("operator"), req.param("operator"))) continue;
            if (req.param("productName") != null && cells.stream().noneMatch(c -> has(c.getString("nameFullCn"), req.param("productName")))) continue;
            if (req.param("productCode") != null && cells.stream().noneMatch(c -> c.getString("code").equalsIgnoreCase(req.param("productCode")))) continue;
            if (from != null && day.compareTo(from) < 0 || to != null && day.compareTo(to) > 0) continue;
            found.add(o);
        }
        return page(found, req);
    }
}
