package com.evlerex.mobile.common.util;

/**
 * Endpoints of the store patrol (xd): punch, stores, patrol templates and records, short links, market survey.
 * They sit on the host of the user-info call beside them (https://server.example/api/...).
 */
public class Urls {
    private static final String XD = "https://server.example/api/token/xd/";

    /** Punch in (signType 001) or out (005) at a store. */
    public static final String SIGN_IN = XD + "sign/";
    /** The stores the user punched at, with enter and exit times. */
    public static final String GET_SIGNED_STORES = XD + "sign/stores/";
    /** Stores found by keyword. */
    public static final String GET_STORES = XD + "stores/";
    /** The patrol templates. */
    public static final String GEY_TEMPLATE = XD + "templates/";
    /** The user's patrol records. */
    public static final String GET_RECORDS = XD + "records/";
    /** Starts a patrol record of a template at a store: "headerId:<id>". */
    public static final String GET_HEADER_ID = XD + "record/start/";
    /** A patrol record with its template tree and answers. */
    public static final String GET_EVENT_DETAILS = XD + "record/details/";
    /** Saves the answers of a patrol record. */
    public static final String SAVE_DETAILS = XD + "record/save/";
    /** Finishes a patrol record. */
    public static final String PATROL_FINASH = XD + "record/finish/";
    /** Short link of a long one: url_shorts[0].url_short. */
    public static final String GEN_SHORT_URL = "https://server.example/api/short_url/shorten.json";
    /** Catalogue items found by a scanned code. */
    public static final String ITEM_INFO = XD + "survey/item/";
    /** Saves an item of a store's market-survey record. */
    public static final String SAVEORUPDATEITEM = XD + "survey/save/";
    /** Market-survey records (all, or one by headerId). */
    public static final String ITEM_RECORD = XD + "survey/records/";
}
