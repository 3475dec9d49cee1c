/*
 * Response bean for one definition lookup, carrying a status, beId, monthDay, leap-year flag,
 * ddDefId and ddValue. Every field is a String with a plain getter and setter, and any field that
 * is never set stays null.
 */
package com.evlerex.mobile.common.service.model;

/**
 * 获取指定黄历类型定义返回结果
 * */
public class ResGetMdExpDef {
    private String status;

    private String beId;

    private String monthDay;

    /**
     * The leap-year flag is held as text, not as a boolean, so callers must compare string values.
     */
    private String isLeapYear;

    private String ddDefId;

    private String ddValue;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBeId() {
        return beId;
    }

    public void setBeId(String beId) {
        this.beId = beId;
    }

    public String getMonthDay() {
        return monthDay;
    }

    public void setMonthDay(String monthDay) {
        this.monthDay = monthDay;
    }

    public String getIsLeapYear() {
        return isLeapYear;
    }

    public void setIsLeapYear(String isLeapYear) {
        this.isLeapYear = isLeapYear;
    }

    public String getDdDefId() {
        return ddDefId;
    }

    public void setDdDefId(String ddDefId) {
        this.ddDefId = ddDefId;
    }

    public String getDdValue() {
        return ddValue;
    }

    public void setDdValue(String ddValue) {
        this.ddValue = ddValue;
    }
}
