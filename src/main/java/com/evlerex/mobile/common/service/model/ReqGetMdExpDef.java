/*
 * Request bean with a single beId string, null until setBeId is called.
 */
package com.evlerex.mobile.common.service.model;

/**
 * 获取指定黄历类型定义请求数据
 * */
public class ReqGetMdExpDef {
    private String beId;

    public String getBeId() {
        return beId;
    }

    public void setBeId(String beId) {
        this.beId = beId;
    }
}
