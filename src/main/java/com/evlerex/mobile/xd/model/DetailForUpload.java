/*
 * Serializable upload form of a node. It holds a lineId, up to four value slots v1 to v4 (each
 * with its own remark text and remark label) and a list of PictureForUpload items. Like the other
 * models it only stores strings and references without validation, so an unused slot is simply
 * null.
 */
package com.evlerex.mobile.xd.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DetailForUpload implements Serializable {
    private String lineId;
    private String v1;
    private String v1RemarkText;
    private String v1RemarkLabel;
    private String v2;
    private String v2RemarkText;
    private String v2RemarkLabel;
    private String v3;
    private String v3RemarkText;
    private String v3RemarkLabel;
    private String v4;
    private String v4RemarkText;
    private String v4RemarkLabel;

    private ArrayList<PictureForUpload> picture;

    /**
     * Leaves every field null, including the picture list.
     */
    public DetailForUpload() {
    }

    /**
     * Fills only lineId, the first slot and the pictures, so v2 to v4 and their remark fields stay
     * null until set. All parameters but the list are Strings, so swapping v1RemarkText and
     * v1RemarkLabel still compiles and goes unnoticed.
     */
    public DetailForUpload(String lineId, String v1, String v1RemarkText, String v1RemarkLabel, ArrayList<PictureForUpload> picture) {
        this.lineId = lineId;
        this.v1 = v1;
        this.v1RemarkText = v1RemarkText;
        this.v1RemarkLabel = v1RemarkLabel;
        // The list reference is kept as passed and may be null.
        this.picture = picture;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getV1() {
        return v1;
    }

    public void setV1(String v1) {
        this.v1 = v1;
    }

    public String getV1RemarkText() {
        return v1RemarkText;
    }

    public void setV1RemarkText(String v1RemarkText) {
        this.v1RemarkText = v1RemarkText;
    }

    public String getV1RemarkLabel() {
        return v1RemarkLabel;
    }

    public void setV1RemarkLabel(String v1RemarkLabel) {
        this.v1RemarkLabel = v1RemarkLabel;
    }

    public String getV2() {
        return v2;
    }

    public void setV2(String v2) {
        this.v2 = v2;
    }

    public String getV2RemarkText() {
        return v2RemarkText;
    }

    public void setV2RemarkText(String v2RemarkText) {
        this.v2RemarkText = v2RemarkText;
    }

    public String getV2RemarkLabel() {
        return v2RemarkLabel;
    }

    public void setV2RemarkLabel(String v2RemarkLabel) {
        this.v2RemarkLabel = v2RemarkLabel;
    }

    public String getV3() {
        return v3;
    }

    public void setV3(String v3) {
        this.v3 = v3;
    }

    public String getV3RemarkText() {
        return v3RemarkText;
    }

    public void setV3RemarkText(String v3RemarkText) {
        this.v3RemarkText = v3RemarkText;
    }

    public String getV3RemarkLabel() {
        return v3RemarkLabel;
    }

    public void setV3RemarkLabel(String v3RemarkLabel) {
        this.v3RemarkLabel = v3RemarkLabel;
    }

    public String getV4() {
        return v4;
    }

    public void setV4(String v4) {
        this.v4 = v4;
    }

    public String getV4RemarkText() {
        return v4RemarkText;
    }

    public void setV4RemarkText(String v4RemarkText) {
        this.v4RemarkText = v4RemarkText;
    }

    public String getV4RemarkLabel() {
        return v4RemarkLabel;
    }

    public void setV4RemarkLabel(String v4RemarkLabel) {
        this.v4RemarkLabel = v4RemarkLabel;
    }

    public ArrayList<PictureForUpload> getPicture() {
        return picture;
    }

    /**
     * Replaces the whole list reference, so passing null removes the pictures instead of leaving
     * an empty list.
     */
    public void setPicture(ArrayList<PictureForUpload> picture) {
        this.picture = picture;
    }
}
