/*
 * Holds the fixed endpoint addresses the app calls, grouped by service. They cover the B2B store
 * and product API, a portal service for app trees, menus, colleagues and enterprise lists, an
 * account service for user info, and a login endpoint. Every value is a complete literal string;
 * none is built at runtime from the DOMAIN bases.
 */
package cn.daldano.mobileplatform.extra;

public class UrlConfig {
    /**
     * Each B2B constant spells out its full address instead of concatenating DOMAIN_B2B, so
     * changing that domain means editing every line in this block.
     */
    public static final String B2B_ADDRESS = "https://shop.example/hwb2b/api/v1/store/addresses/";
    public static final String B2B_ADD_TO_CART = "https://shop.example/hwb2b/api/v1/store/cart/product/code/";
    public static final String B2B_AREAS = "https://shop.example/hwb2b/api/v1/common/areas/";
    public static final String B2B_CART = "https://shop.example/hwb2b/api/v1/store/cart/products/";
    public static final String B2B_ENTERPRISE_PAYMENT_CONFIG = "https://shop.example/hwb2b/api/v1/enterprise/payment/config/";
    public static final String B2B_GET_STRORE_INTRO = "https://shop.example/hwb2b/api/v1/store/intro/";
    /**
     * B2B_ORDER, B2B_ORDER_DETAIL and B2B_ORDER_PAY hold identical strings, so one base address
     * serves all three uses.
     */
    public static final String B2B_ORDER = "https://shop.example/hwb2b/api/v1/store/order/";
    public static final String B2B_ORDERS = "https://shop.example/hwb2b/api/v1/store/orders/";
    public static final String B2B_ORDER_DETAIL = "https://shop.example/hwb2b/api/v1/store/order/";
    public static final String B2B_ORDER_FILTERS = "https://shop.example/hwb2b/api/v1/store/orders/filters/";
    public static final String B2B_ORDER_PAY = "https://shop.example/hwb2b/api/v1/store/order/";
    public static final String B2B_PRODUCTS = "https://shop.example/hwb2b/api/v1/products/";
    public static final String B2B_PRODUCT_CATEGORIES = "https://shop.example/hwb2b/api/v1/products/categories/";
    /**
     * The only B2B entry that ends in a query string rather than a trailing slash.
     */
    public static final String B2B_PRODUCT_DETAIL = "https://shop.example/hwb2b/api/v1/products/productCode/?flagComplete=Y";
    public static final String B2B_PRODUCT_FILTERS = "https://shop.example/hwb2b/api/v1/products/filters/";
    /**
     * Same address as B2B_PRODUCTS.
     */
    public static final String B2B_SEARCH_PRODUCT = "https://shop.example/hwb2b/api/v1/products/";
    public static final String B2B_STORE_FUNDS = "https://shop.example/hwb2b/api/v1/store/funds/";
    public static final String DOMAIN = "http://service.example/iscs/";
    public static final String DOMAIN2 = "http://portal.example/desktop/";
    public static final String DOMAIN3 = "https://account.example/v3dm/";
    public static final String DOMAIN_B2B = "https://shop.example/";
    /**
     * GET_APP_TREE and GET_MENU already carry an appId query parameter inside the literal.
     */
    public static final String GET_APP_TREE = "http://portal.example/desktop/token/api/permission/getapptree?appId=YOUR_APP_ID";
    public static final String GET_CONTACTS = "http://portal.example/desktop/token/api/person/getcolleagues";
    public static final String GET_ENTERPRISES = "http://portal.example/desktop/token/api/person/getbgs";
    public static final String GET_MENU = "http://portal.example/desktop/token/api/module/getlist/?appId=YOUR_APP_ID";
    public static final String GET_USER_INFO = "https://account.example/v3dm/api/token/user/info/";
    public static final String JWT_LOGIN_FORMAL = "http://api.example/login/";
    public static final String TEST_TOKEN = "http://service.example/iscs//service/index.html";
}
