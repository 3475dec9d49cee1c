/*
 * Wraps a payload of any type T with two status strings, result and returnTag; returnObject holds
 * the payload and stays null until set. Java serialization of an instance fails if the payload it
 * holds is not Serializable.
 */
package com.evlerex.mobile.xd.model;

import java.io.Serializable;

/** The result envelope. */
public class ResultData<T> implements Serializable {
    private String result;
    private String returnTag;
    private T returnObject;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getReturnTag() {
        return returnTag;
    }

    public void setReturnTag(String returnTag) {
        this.returnTag = returnTag;
    }

    public T getReturnObject() {
        return returnObject;
    }

    public void setReturnObject(T returnObject) {
        this.returnObject = returnObject;
    }


}
