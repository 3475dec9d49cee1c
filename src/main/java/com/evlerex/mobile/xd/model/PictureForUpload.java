/*
 * Serializable picture entry for upload, holding a sequence number, photo time, a data string, a
 * delete flag and a description, all as Strings with no validation.
 */
package com.evlerex.mobile.xd.model;

import java.io.Serializable;

public class PictureForUpload implements Serializable {
    private String seqno;
    private String photoTime;
    private String data;
    private String deleteFlag;
    private String photoDesc;

    /**
     * Leaves every field null until the setters are called.
     */
    public PictureForUpload() {
    }

    /**
     * All five parameters are Strings, so arguments in the wrong order still compile; the required
     * order is seqno, photoTime, data, deleteFlag, photoDesc.
     */
    public PictureForUpload(String seqno, String photoTime, String data, String deleteFlag, String photoDesc) {
        this.seqno = seqno;
        this.photoTime = photoTime;
        this.data = data;
        this.deleteFlag = deleteFlag;
        this.photoDesc = photoDesc;
    }

    public String getSeqno() {
        return seqno;
    }

    public void setSeqno(String seqno) {
        this.seqno = seqno;
    }

    public String getPhotoTime() {
        return photoTime;
    }

    public void setPhotoTime(String photoTime) {
        this.photoTime = photoTime;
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

    public String getPhotoDesc() {
        return photoDesc;
    }

    public void setPhotoDesc(String photoDesc) {
        this.photoDesc = photoDesc;
    }
}
