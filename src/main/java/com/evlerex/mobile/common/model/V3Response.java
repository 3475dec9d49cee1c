/*
 * Generic REST reply wrapper whose public fields carry a result value, a result message and a
 * typed payload T.
 */
package com.evlerex.mobile.common.model;

import java.io.Serializable;

/**
 * REST服务返回包装
 */
public class V3Response<T> implements Serializable {

    private static final long serialVersionUID = 2696751233945263156L;

    /** 结果值 */
    public String result;
    /** 结果信息 */
    public String returnTag;
    /** 实际数据 */
    public T returnObject;
}
