package com.evlerex.mobile.ly.module;

/**
 * One organisation of the bs-orgs answer: the business group and the organisation id that bs-app-uri takes.
 */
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

	@Override
	public String toString() {
		return "StoreInfo{bgId=" + bgId + ", orgId=" + orgId + "}";
	}
}
