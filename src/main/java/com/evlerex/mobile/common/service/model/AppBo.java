/*
 * Bean pairing an app identifier with its URL; the empty constructor leaves both null, while the
 * two-argument constructor sets both together.
 */
package com.evlerex.mobile.common.service.model;

public class AppBo {
    private String app;

    private String appUrl;

    public AppBo() {
        super();
    }

    public AppBo(String app, String appUrl) {
        this.app = app;
        this.appUrl = appUrl;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
}
