/*
 * Groups item form entries under one titled, collapsible heading. A new instance is titled
 * "headTitle", starts expanded and holds an empty list, so getItemFormBos returns null only after
 * setItemFormBos(null).
 */
package com.evlerex.mobile.md.module.item;

import java.util.ArrayList;

public class NewItemFormHeadBo {

    private String headTitle = "headTitle";//当前组的标题
    private Boolean isExpend = true;//当前组的展开情况
    private ArrayList<ItemFormBo> itemFormBos = new ArrayList<>();

    public String getHeadTitle() {
        return headTitle;
    }

    public void setHeadTitle(String headTitle) {
        this.headTitle = headTitle;
    }

    public Boolean getExpend() {
        return isExpend;
    }

    public void setExpend(Boolean expend) {
        isExpend = expend;
    }

    public ArrayList<ItemFormBo> getItemFormBos() {
        return itemFormBos;
    }

    public void setItemFormBos(ArrayList<ItemFormBo> itemFormBos) {
        this.itemFormBos = itemFormBos;
    }
}
