/*
 * Holds one record of a list as strings only, including the counters and scores, so nothing here
 * parses progress or compares score with fullScore. It is Serializable, so a whole record can be
 * handed to another screen in a Bundle.
 */
package com.evlerex.mobile.xd.model;

import java.io.Serializable;

/** A patrol record: progress is "done/total", status 000 new, 001 going, 005 done, 010 void. */
public class Record implements Serializable {
    private String headerId;
    private String objectName;
    private String templateName;
    private String startTime;
    /**
     * Text such as 3/10; a caller that needs the two counts must split it on the slash itself.
     */
    private String progress;
    /**
     * Status codes are kept as strings, so leading zeros as in 005 survive; converting them to
     * numbers would lose those zeros.
     */
    private String status;
    /**
     * score and fullScore are text too; e.g. 85 of 100 needs both parsed before any ratio is
     * taken.
     */
    private String score;
    private String fullScore;

    public String getHeaderId() {
        return headerId;
    }

    public void setHeaderId(String headerId) {
        this.headerId = headerId;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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


}
