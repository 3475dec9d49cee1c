/*
 * Serializable record for one node, holding template and ordering identifiers, flags, a list of
 * Picture items and a list of ContextValue items. All scalar values are kept as Strings, so
 * levels, sequence numbers and picture counts are stored unparsed and callers must convert them.
 * No method relates one Detail to another. Identifiers such as parentTemplateLineId are plain
 * strings, and NewDetail adds a children list for nesting.
 */
package com.evlerex.mobile.xd.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializing a Detail also writes its Picture and ContextValue lists, and both element types
 * implement Serializable, so the whole record serializes.
 */
public class Detail implements Serializable {
    private String lineId;
    private String editSeqNo;
    private String isLeaf;
    private String lastTime;
    private String templateLineId;
    private String parentTemplateLineId;
    private String templateId;
    private String nodeSeq;
    private String isNull;
    /**
     * This stays null until setPicture is called, because no empty list is created by default,
     * unlike the children list in NewDetail.
     */
    private ArrayList<Picture> picture;

    private String editFlag;
    private String reqPictureQty;
    private ArrayList<ContextValue> contextValue;

    private String nodeLevel;
    private String nodeName;
    private String nodeType;

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getNodeLevel() {
        return nodeLevel;
    }

    public void setNodeLevel(String nodeLevel) {
        this.nodeLevel = nodeLevel;
    }


    /**
     * Returns the stored list itself, so adding or removing items through it changes this Detail.
     */
    public ArrayList<ContextValue> getContextValue() {
        return contextValue;
    }

    public void setContextValue(ArrayList<ContextValue> contextValue) {
        this.contextValue = contextValue;
    }

    public String getReqPictureQty() {
        return reqPictureQty;
    }

    public void setReqPictureQty(String reqPictureQty) {
        this.reqPictureQty = reqPictureQty;
    }

    public String getEditFlag() {
        return editFlag;
    }

    public void setEditFlag(String editFlag) {
        this.editFlag = editFlag;
    }


    public ArrayList<Picture> getPicture() {
        return picture;
    }

    /**
     * Stores the caller's list reference as it is, so later changes to that list show up here, and
     * passing null clears it.
     */
    public void setPicture(ArrayList<Picture> picture) {
        this.picture = picture;
    }


    public String getIsNull() {
        return isNull;
    }

    public void setIsNull(String isNull) {
        this.isNull = isNull;
    }

    public String getNodeSeq() {
        return nodeSeq;
    }

    public void setNodeSeq(String nodeSeq) {
        this.nodeSeq = nodeSeq;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getParentTemplateLineId() {
        return parentTemplateLineId;
    }

    public void setParentTemplateLineId(String parentTemplateLineId) {
        this.parentTemplateLineId = parentTemplateLineId;
    }

    public String getTemplateLineId() {
        return templateLineId;
    }

    public void setTemplateLineId(String templateLineId) {
        this.templateLineId = templateLineId;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getIsLeaf() {
        return isLeaf;
    }

    public void setIsLeaf(String isLeaf) {
        this.isLeaf = isLeaf;
    }

    public String getEditSeqNo() {
        return editSeqNo;
    }

    public void setEditSeqNo(String editSeqNo) {
        this.editSeqNo = editSeqNo;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }


}
