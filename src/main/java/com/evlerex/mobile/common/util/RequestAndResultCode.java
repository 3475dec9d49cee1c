package com.evlerex.mobile.common.util;

/**
 * Result codes of the store pickers.
 */
public class RequestAndResultCode {
    /** A signed-in store was picked. */
    public static final int RETUEN_SIGNED_STORE_INFO = 101;
    /** A store was picked. */
    public static final int RETUEN_STORE_INFO = 102;
}
