package com.evlerex.mobile.common.service;

import com.evlerex.mobile.common.service.model.AppBo;

/**
 * Values shared across the modules: the update/banner host, the MDM URL from the update info, the md
 * store's application (name and base URL) and the bound local data service.
 */
public class GlobalDefines {
    /** Base of the update info JSON and of the b2b banner images. */
    public static String ngUrl = "http://update.example/";

    /** Set from the update info at start. */
    public static String mdmUrl;

    /** Application of the chosen md store: name (path segment) and base URL. */
    public static AppBo appInfo = new AppBo("", "");

    /** Set while MainActivity is bound to it; null otherwise. */
    public static TzService tzService;

    public static AppBo getAppInfo() {
        return appInfo;
    }

    public static void setTzService(TzService service) {
        tzService = service;
    }
}
