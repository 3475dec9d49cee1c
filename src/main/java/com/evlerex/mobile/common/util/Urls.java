package com.evlerex.mobile.common.util;

/**
 * Addresses of the store patrol (xd) back end.
 */
public class Urls {
    public static final String DOMAIN = "http://patrol.example/xd/";

    /** Stores the user has signed in at (form storId, objectType). */
    public static final String GET_SIGNED_STORES = DOMAIN + "api/sign/stores";
    /** Punch in (signType 001) or out (005) at a store. */
    public static final String SIGN_IN = DOMAIN + "api/sign/in";
    /** Stores matching a keyword. */
    public static final String GET_STORES = DOMAIN + "api/stores";
    /** Item by scanned code. */
    public static final String ITEM_INFO = DOMAIN + "api/item/info";
    /** Saves a trial-sale item record (JSON). */
    public static final String SAVEORUPDATEITEM = DOMAIN + "api/item/save";
    /** Trial-sale item records, all or of one headerId. */
    public static final String ITEM_RECORD = DOMAIN + "api/item/records";
    /** Short link of a long URL (GET, source and url_long). */
    public static final String GEN_SHORT_URL = "http://short.example/short_url/shorten.json";
    /** Closes a patrol (headerId). */
    public static final String PATROL_FINASH = DOMAIN + "api/patrol/finish";
    /** Saves the answers of a patrol (JSON). */
    public static final String SAVE_DETAILS = DOMAIN + "api/patrol/details/save";
    /** Patrol records. */
    public static final String GET_RECORDS = DOMAIN + "api/patrol/records";
    /** Patrol templates. */
    public static final String GEY_TEMPLATE = DOMAIN + "api/patrol/templates";
    /** Starts a patrol of a store with a template: "headerId:<id>". */
    public static final String GET_HEADER_ID = DOMAIN + "api/patrol/start";
    /** Questions and answers of a patrol (headerId). */
    public static final String GET_EVENT_DETAILS = DOMAIN + "api/patrol/details";
}
