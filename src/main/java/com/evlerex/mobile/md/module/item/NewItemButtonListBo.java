/*
 * Wraps the buttons of one button-style form entry together with the limits that apply when
 * several may be selected. The first two constructors set both limits to -1; only the third takes
 * them explicitly, in max-then-min order.
 */
package com.evlerex.mobile.md.module.item;

import java.util.ArrayList;

public class NewItemButtonListBo {
    private ArrayList<NewItemButtonBo> buttons;
    // 最大多选值。仅当表单为多选按钮时有效。-1 任意多选
    private Integer maxSelect;
    // 最少选择值。仅当表单为多选按钮时有效
    private Integer minSelect;

    public NewItemButtonListBo() {
        // The chained assignment boxes -1 into both Integer fields, so minSelect is -1 as well,
        // not only maxSelect.
        this.minSelect = maxSelect = -1;
        this.buttons = new ArrayList<>();
    }

    public NewItemButtonListBo(ArrayList<NewItemButtonBo> buttons) {
        this.minSelect = maxSelect = -1;
        this.buttons = buttons;
    }

    public NewItemButtonListBo(ArrayList<NewItemButtonBo> buttons, Integer maxSelect, Integer minSelect) {
        this.buttons = buttons;
        this.maxSelect = maxSelect;
        this.minSelect = minSelect;
    }

    public ArrayList<NewItemButtonBo> getButtons() {
        return buttons;
    }

    public void setButtons(ArrayList<NewItemButtonBo> buttons) {
        this.buttons = buttons;
    }

    public Integer getMaxSelect() {
        return maxSelect;
    }

    public void setMaxSelect(Integer maxSelect) {
        this.maxSelect = maxSelect;
    }

    public Integer getMinSelect() {
        return minSelect;
    }

    public void setMinSelect(Integer minSelect) {
        this.minSelect = minSelect;
    }
}
