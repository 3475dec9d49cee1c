/*
 * Wraps a reply made of a message string, a result code string and a CaoStoreList payload; nothing
 * here links the code to whether the payload is present.
 */
package com.evlerex.mobile.ly.module;

public class CaoResponse{
	private String  message ;
	private CaoStoreList  resobjets;
	private String rescode;
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public CaoStoreList getResobjets() {
		return resobjets;
	}
	public void setResobjets(CaoStoreList resobjets) {
		this.resobjets = resobjets;
	}
	public String getRescode() {
		return rescode;
	}
	public void setRescode(String rescode) {
		this.rescode = rescode;
	}
}
