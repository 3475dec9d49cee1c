package com.evlerex.mobile.common.util;

/**
 * Values shared by the screens: the login token (set by BaseActivity from the "login" preferences) and
 * request codes.
 */
public class FinalDatas {
    /** "Bearer ..." of the logged-in user, sent as the Authorization header. */
    public static String TOKEN = "";

    public static final int REQUEST_IMAGE_CAPTURE = 1;
}
