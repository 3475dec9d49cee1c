/*
 * Holds one store record as five strings, each with a plain getter and setter; no method checks or
 * converts its value, so empty or null strings are kept as given.
 */
package com.evlerex.mobile.ly.module;

public class CaoBody {
	private String storid;
	private String storname;
	private String storcode;
	private String address;
	
	public String getStorid() {
		return storid;
	}
	public void setStorid(String storid) {
		this.storid = storid;
	}
	public String getStorname() {
		return storname;
	}
	public void setStorname(String storname) {
		this.storname = storname;
	}
	public String getStorcode() {
		return storcode;
	}
	public void setStorcode(String storcode) {
		this.storcode = storcode;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	
	public String getCusphone() {
		return cusphone;
	}
	public void setCusphone(String cusphone) {
		this.cusphone = cusphone;
	}

	/**
	 * Declared after its accessors, which Java allows, so the getter and setter above already use
	 * this field.
	 */
	private String cusphone;
}
