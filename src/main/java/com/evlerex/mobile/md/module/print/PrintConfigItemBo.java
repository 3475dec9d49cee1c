/*
 * Holds the settings of one element placed on a label: its kind, a field id, coordinates, font and
 * style flags, fixed texts, a length cap and barcode sizing values. It only stores them; whatever
 * draws the label reads them through the getters. Every int defaults to 0 and every flag to false,
 * except maxSize.
 */
package com.evlerex.mobile.md.module.print;

/** One element of a label template: a text, barcode or QR code, its position and style. */
public class PrintConfigItemBo {
    private String type;
    private String itemId;
    private int textX;
    private int textY;
    private int fontType;
    private int fontSize;
    private int rotate;
    /**
     * bold, reverse and underline are independent flags, so any combination of them can be set on
     * one element.
     */
    private boolean bold;
    private boolean reverse;
    private boolean underline;
    /**
     * Empty rather than null, so concatenating it after a field's text adds nothing when no suffix
     * is configured; in Java a null here would concatenate as the text null.
     */
    private String endAppendText = "";
    /**
     * Null until set, unlike endAppendText.
     */
    private String defaultText;
    /**
     * Defaults to Integer.MAX_VALUE, the largest int, so any length comparison against it passes
     * unless a template sets a smaller number.
     */
    private int maxSize = Integer.MAX_VALUE;
    private String barcodeType;
    /**
     * lineWidth and height default to 0 like the other ints; nothing here rejects a zero or
     * negative value.
     */
    private int lineWidth;
    private int height;
    private int ver;
    private int lel;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getTextX() {
        return textX;
    }

    public void setTextX(int textX) {
        this.textX = textX;
    }

    public int getTextY() {
        return textY;
    }

    public void setTextY(int textY) {
        this.textY = textY;
    }

    public int getFontType() {
        return fontType;
    }

    public void setFontType(int fontType) {
        this.fontType = fontType;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public boolean getBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean getReverse() {
        return reverse;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public boolean getUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public String getEndAppendText() {
        return endAppendText;
    }

    public void setEndAppendText(String endAppendText) {
        this.endAppendText = endAppendText;
    }

    public String getDefaultText() {
        return defaultText;
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public String getBarcodeType() {
        return barcodeType;
    }

    public void setBarcodeType(String barcodeType) {
        this.barcodeType = barcodeType;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public int getLel() {
        return lel;
    }

    public void setLel(int lel) {
        this.lel = lel;
    }
}
