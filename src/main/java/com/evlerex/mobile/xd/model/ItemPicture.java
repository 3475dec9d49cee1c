/*
 * Pairs a picture's sequence number with its address as two strings; it is Serializable so it can
 * be serialised inside an Item.
 */
package com.evlerex.mobile.xd.model;

import java.io.Serializable;

/** A stored picture of a surveyed item. */
public class ItemPicture implements Serializable {
    private String seqno;
    private String picUrl;

    public String getSeqno() {
        return seqno;
    }

    public void setSeqno(String seqno) {
        this.seqno = seqno;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }


}
