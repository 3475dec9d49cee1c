/*
 * Carries a record's header fields and its NewDetail list as a mutable bean with no logic: each
 * getter returns what its setter stored, and null before that. Because detail is typed as
 * ArrayList, the list class itself is Serializable, so serializing a record also needs each
 * NewDetail to be Serializable.
 */
package com.evlerex.mobile.xd.model;

import java.io.Serializable;
import java.util.ArrayList;

/** A patrol record with its template tree, as the preview and share screens read it. */
public class TemplateDetail3 implements Serializable {
    private String headerId;
    private String templateName;
    private String objectCode;
    private String objectName;
    /**
     * inspectUser, startTime and endTime are free text; no time format is enforced, and endTime is
     * not checked against startTime.
     */
    private String inspectUser;
    private String startTime;
    private String endTime;
    /**
     * score and fullScore are strings, so any comparison or arithmetic on them needs parsing by
     * the caller.
     */
    private String score;
    private String fullScore;
    private ArrayList<NewDetail> detail;

    public String getHeaderId() {
        return headerId;
    }

    public void setHeaderId(String headerId) {
        this.headerId = headerId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getObjectCode() {
        return objectCode;
    }

    public void setObjectCode(String objectCode) {
        this.objectCode = objectCode;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getInspectUser() {
        return inspectUser;
    }

    public void setInspectUser(String inspectUser) {
        this.inspectUser = inspectUser;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getFullScore() {
        return fullScore;
    }

    public void setFullScore(String fullScore) {
        this.fullScore = fullScore;
    }

    public ArrayList<NewDetail> getDetail() {
        return detail;
    }

    /**
     * Keeps the given list rather than a copy, so edits made through getDetail change this record.
     */
    public void setDetail(ArrayList<NewDetail> detail) {
        this.detail = detail;
    }


}
