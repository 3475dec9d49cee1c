/*
 * Serializable tree node that repeats every field of Detail and adds isShow, isSelect and a
 * children list of NewDetail, so nodes can nest to any depth. Both flags start true and children
 * starts as an empty list. A newly made node is therefore shown, selected and without children,
 * while every other field stays null until set. Serializing a node writes its whole subtree
 * recursively.
 */
package com.evlerex.mobile.xd.model;

import java.io.Serializable;
import java.util.ArrayList;

public class NewDetail implements Serializable {
    private String lineId;
    private String editSeqNo;
    private String isLeaf;
    private String lastTime;
    private String templateLineId;
    private String parentTemplateLineId;
    private String templateId;
    private String nodeSeq;
    private String isNull;
    private ArrayList<Picture> picture;

    private String editFlag;
    private String reqPictureQty;
    private ArrayList<ContextValue> contextValue;

    private String nodeLevel;
    private String nodeName;
    private String nodeType;

    /**
     * Uses the Boolean wrapper, not boolean, so setShow(null) is accepted and a caller that
     * unboxes getShow() would then get a NullPointerException.
     */
    private Boolean isShow = true;

    private Boolean isSelect = true;
    /**
     * Starts empty instead of null so callers can add children right away, but setChildren can
     * still store null or a list shared with another node.
     */
    private ArrayList<NewDetail> children = new ArrayList<>();

    /**
     * The accessor names drop the is prefix, so isShow is reached through getShow and setShow, and
     * isSelect through getSelect and setSelect.
     */
    public Boolean getShow() {
        return isShow;
    }

    public Boolean getSelect() {
        return isSelect;
    }

    public void setSelect(Boolean select) {
        isSelect = select;
    }

    public void setShow(Boolean show) {
        isShow = show;
    }

    /**
     * Returns the live list, so adding to it attaches nodes directly under this node.
     */
    public ArrayList<NewDetail> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<NewDetail> children) {
        this.children = children;
    }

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
