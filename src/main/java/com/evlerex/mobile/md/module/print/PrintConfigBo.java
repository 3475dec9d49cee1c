/*
 * Stores the sizes and element list of one label layout; it only holds them and does no drawing or
 * checking itself.
 */
package com.evlerex.mobile.md.module.print;

import java.util.ArrayList;

/** A label template: labels per page (lineCount, singleWidth apart), page size, and what each label draws where. */
public class PrintConfigBo {
    /**
     * Defaults to 1, so a template that never sets it still has one label; the other ints default
     * to 0.
     */
    private int lineCount = 1;
    private int singleWidth;
    private int pageWidth;
    private int pageHeight;
    /**
     * Plain int offset with no range check, 0 when unset.
     */
    private int moveX;
    private String printType;
    /**
     * Starts empty rather than null, so iterating the elements of an unfilled template runs zero
     * times; setItems may still replace it with null.
     */
    private ArrayList<PrintConfigItemBo> items = new ArrayList<>();

    public int getLineCount() {
        return lineCount;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public int getSingleWidth() {
        return singleWidth;
    }

    public void setSingleWidth(int singleWidth) {
        this.singleWidth = singleWidth;
    }

    public int getPageWidth() {
        return pageWidth;
    }

    public void setPageWidth(int pageWidth) {
        this.pageWidth = pageWidth;
    }

    public int getPageHeight() {
        return pageHeight;
    }

    public void setPageHeight(int pageHeight) {
        this.pageHeight = pageHeight;
    }

    public int getMoveX() {
        return moveX;
    }

    public void setMoveX(int moveX) {
        this.moveX = moveX;
    }

    public String getPrintType() {
        return printType;
    }

    public void setPrintType(String printType) {
        this.printType = printType;
    }

    public ArrayList<PrintConfigItemBo> getItems() {
        return items;
    }

    public void setItems(ArrayList<PrintConfigItemBo> items) {
        this.items = items;
    }
}
