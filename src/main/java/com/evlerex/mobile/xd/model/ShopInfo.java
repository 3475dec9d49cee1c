package com.evlerex.mobile.xd.model;

/** A store with the times the user punched in and out there (yyyy-MM-dd HH:mm:ss). */
public class ShopInfo extends StoreInfo {
    private String enterTime;
    private String exitTime;

    public String getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(String enterTime) {
        this.enterTime = enterTime;
    }

    public String getExitTime() {
        return exitTime;
    }

    public void setExitTime(String exitTime) {
        this.exitTime = exitTime;
    }

    /** The time part (HH:mm) of the punch-in time, "" when there is none. */
    public String getShortEnterTime() {
        return shortTime(enterTime);
    }

    /** The time part (HH:mm) of the punch-out time, "" when there is none. */
    public String getShortExitTime() {
        return shortTime(exitTime);
    }

    private static String shortTime(String t) {
        if (t == null || t.length() < 16) return t == null ? "" : t;
        return t.substring(11, 16);
    }

}
