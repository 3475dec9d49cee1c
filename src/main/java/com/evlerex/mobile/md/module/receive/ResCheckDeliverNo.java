package com.evlerex.mobile.md.module.receive;

/** checkDeliverNo answer: result "true" when the delivery number may be used, else msg says why. */
public class ResCheckDeliverNo {
    private String result;
    private String msg;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
