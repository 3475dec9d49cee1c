/*
 * Serializable record of one stored picture for a line, with identifiers, description, URL, photo
 * time and sequence number, all kept as Strings without checks. Unlike PictureForUpload it holds a
 * pictureUrl instead of a data string and has no deleteFlag.
 */
package com.evlerex.mobile.xd.model;

import java.io.Serializable;

public class Picture implements Serializable {
    private String lineId;
    private String pictureId;
    private String photoDesc;
    private String pictureUrl;
    private String photoTime;

    private String seqno;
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


    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getPictureId() {
        return pictureId;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public String getPhotoDesc() {
        return photoDesc;
    }

    public void setPhotoDesc(String photoDesc) {
        this.photoDesc = photoDesc;
    }

}
