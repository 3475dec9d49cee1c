package com.evlerex.mobile.md.module;

/** What bs-orgs answers for a store: its business group and org ids. */
public class StoreInfo {
    private String bgId;
    private String orgId;

    public String getBgId() {
        return bgId;
    }

    public void setBgId(String bgId) {
        this.bgId = bgId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

}
