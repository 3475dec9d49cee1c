package cn.daldano.mobileplatform.model;

/** The newest version of an app as the update list gives it, with the web addresses the app reads from it. */
public class UpdateInfo {
    public String versionCode;
    public String versionName;
    public String description;
    public String downloadUrl;
    /** "Y": the update must be taken; "N": it may be put off. */
    public String forceUpdate;
    public String tfbFunds;
    public String mdmUrl;
}
