/*
 * Holds a store's ids, code and name as strings, plus a selection flag, all through plain
 * accessors.
 */
package com.evlerex.mobile.ly.module;

public class StoreBo {
	private String beId;
	private String storCode;
	private String storId;
	private String storName;
	/**
	 * Starts false, so a new instance counts as unselected until setSelect(true) is called;
	 * isSelect and setSelect follow the JavaBean form for a boolean property.
	 */
	private boolean isSelect = false;
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public String getBeId() {
		return beId;
	}
	public void setBeId(String beId) {
		this.beId = beId;
	}
	public String getStorName() {
		return storName;
	}
	public void setStorName(String storName) {
		this.storName = storName;
	}
	public String getStorCode() {
		return storCode;
	}
	public void setStorCode(String storCode) {
		this.storCode = storCode;
	}
	public String getStorId() {
		return storId;
	}
	public void setStorId(String storId) {
		this.storId = storId;
	}
	
	
}
