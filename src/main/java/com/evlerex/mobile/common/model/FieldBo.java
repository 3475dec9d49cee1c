/*
 * Pairs a raw field value with the text describing what that value means.
 */
package com.evlerex.mobile.common.model;

/**
 * 字段
 */
public class FieldBo {

	/**
	 * Leaves both values null for filling through the setters; the two-argument form sets both at
	 * once.
	 */
	public FieldBo() {}

	public FieldBo(String fieldValue, String valueMean) {
		this.fieldValue = fieldValue;
		this.valueMean = valueMean;
	}


	private String fieldValue;
	private String valueMean;

	public String getFieldValue() {
		return fieldValue;
	}

	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}

	public String getValueMean() {
		return valueMean;
	}

	public void setValueMean(String valueMean) {
		this.valueMean = valueMean;
	}
}
