/*
 * Carries one picture change for an item: a sequence number, the picture data as text and a delete
 * flag, with a constructor that sets all three at once. It is Serializable, so it can be passed
 * within a Bundle.
 */
package com.evlerex.mobile.xd.model;

import java.io.Serializable;

/** A picture sent with a surveyed item: base64 data, deleteFlag Y drops the stored picture at seqno. */
public class ShidiaoPicture implements Serializable {
    private String seqno;
    private String data;
    private String deleteFlag;

    /**
     * Leaves every field null, for code that fills the fields through setters.
     */
    public ShidiaoPicture() {
    }

    public ShidiaoPicture(String seqno, String data, String deleteFlag) {
        this.seqno = seqno;
        this.data = data;
        this.deleteFlag = deleteFlag;
    }

    public String getSeqno() {
        return seqno;
    }

    public void setSeqno(String seqno) {
        this.seqno = seqno;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
    }


}
