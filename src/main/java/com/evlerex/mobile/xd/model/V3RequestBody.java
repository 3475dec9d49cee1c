/*
 * Generic serializable request body that pairs a userId and a headerId with one detail payload,
 * whose type T the caller chooses.
 */
package com.evlerex.mobile.xd.model;

import java.io.Serializable;

/**
 * T is unbounded, so the compiler does not require it to be Serializable, and serializing a body
 * whose detail cannot be serialized fails at run time with NotSerializableException.
 */
public class V3RequestBody<T> implements Serializable {

    /**
     * userId
     */
    private String userId;
    /**
     * headerId
     */
    private String headerId;

    /**
     * detail
     */
    private T detail;

    /**
     * 获得用户ID
     * @return
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 设置用户ID
     * @param userId
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 获得HeaderId
     * @return
     */
    public String getHeaderId() {
        return headerId;
    }

    /**
     * 设置HeaderId
     * @param headerId
     */
    public void setHeaderId(String headerId) {
        this.headerId = headerId;
    }

    /**
     * 获得detail
     * @return
     */
    public T getDetail() {
        return detail;
    }

    /**
     * 设置detail
     * @param detail
     */
    public void setDetail(T detail) {
        this.detail = detail;
    }
}
