/*
 * Pairs a CaoHeader with an ArrayList of CaoBody entries; setBody keeps the list it is given, so
 * later changes through that reference show through getBody.
 */
package com.evlerex.mobile.ly.module;

import java.util.ArrayList;

public class CaoStoreList {
	private CaoHeader header;
	private ArrayList<CaoBody> body;
	
	public CaoHeader getHeader() {
		return header;
	}
	public void setHeader(CaoHeader header) {
		this.header = header;
	}
	public ArrayList<CaoBody> getBody() {
		return body;
	}
	public void setBody(ArrayList<CaoBody> body) {
		this.body = body;
	}
}
