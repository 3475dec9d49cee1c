/*
 * Carries one option of a choice group. The two-argument constructor delegates to the
 * three-argument one with selected false, so only the full constructor or setSelected marks a
 * button as the chosen one.
 */
package com.evlerex.mobile.md.module.item;

/** One choice button of the new-item form: value sent, label shown, whether it is the chosen one. */
public class NewItemButtonBo {
    private String fieldValue;
    private String valueMean;
    private boolean selected;

    /**
     * Leaves both strings null and selected false, for code that fills the fields through setters.
     */
    public NewItemButtonBo() {
    }

    public NewItemButtonBo(String fieldValue, String valueMean) {
        this(fieldValue, valueMean, false);
    }

    public NewItemButtonBo(String fieldValue, String valueMean, boolean selected) {
        this.fieldValue = fieldValue;
        this.valueMean = valueMean;
        this.selected = selected;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public String getValueMean() {
        return valueMean;
    }

    public void setValueMean(String valueMean) {
        this.valueMean = valueMean;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
