/*
 * Describes one entry of an item form: its numeric type, a code that identifies it, a title,
 * whether it is required, hint texts, entered text and an optional button list. Four constructors
 * fill different subsets of these fields for button, selection, mixed and text-input entries. The
 * remaining fields stay at their defaults or null until a setter runs. getSubmitKey turns the form
 * code into the key under which the entry's value is submitted, renaming four codes and passing
 * the rest through.
 */
package com.evlerex.mobile.md.module.item;

public class ItemFormBo {

    private Integer formType;//表单类型
    /**
     * These defaults apply only through the no-argument constructor; every other constructor
     * overwrites formCode, formTitle and isNeed with its arguments, null included.
     */
    private String formCode = "formCode";//表单唯一代码
    private String formTitle = "formTitle";//表单标题
    private Boolean isNeed = false;//是否必填
    private String hint;//提示词
    private String hint2;//提示词2
    /**
     * No constructor sets submitInfo, text or text2; they stay null until their setters run.
     */
    private String submitInfo;
    private String text;
    private String text2;
    private String inputType;
    private NewItemButtonListBo buttonList;

    public ItemFormBo() {
    }

    /**
     * 按钮表单
     *
     * @param formType   表单类型
     * @param formCode   表单唯一标识
     * @param formTitle  表单标题
     * @param isNeed     是否必需填写的option
     * @param buttonList 对应的按钮信息
     */
    public ItemFormBo(Integer formType, String formCode, String formTitle, Boolean isNeed, NewItemButtonListBo buttonList) {
        this.formType = formType;
        this.formCode = formCode;
        this.formTitle = formTitle;
        this.isNeed = isNeed;
        this.buttonList = buttonList;
    }

    /**
     * 选择表单
     *
     * @param formType  表单类型
     * @param formCode  表单唯一标识
     * @param formTitle 表单标题
     * @param isNeed    是否必需填写的option
     * @param hint      选择提示
     * @param hint2     多选选择提示
     */
    public ItemFormBo(Integer formType, String formCode, String formTitle, Boolean isNeed, String hint, String hint2) {
        this.formType = formType;
        this.formCode = formCode;
        this.formTitle = formTitle;
        this.isNeed = isNeed;
        this.hint = hint;
        this.hint2 = hint2;
    }

    /**
     * 混合表单
     *
     * @param formType   表单类型
     * @param formCode   表单唯一标识
     * @param formTitle  表单标题
     * @param isNeed     是否必需填写的option
     * @param hint       选择提示
     * @param hint2      多选选择提示
     * @param buttonList 对应的按钮信息
     */
    public ItemFormBo(Integer formType, String formCode, String formTitle, Boolean isNeed, String hint, String hint2, NewItemButtonListBo buttonList) {
        this.formType = formType;
        this.formCode = formCode;
        this.formTitle = formTitle;
        this.isNeed = isNeed;
        this.hint = hint;
        this.hint2 = hint2;
        this.buttonList = buttonList;
    }

    /**
     * @param formType  表单类型
     * @param formCode  表单唯一标识
     * @param formTitle 表单标题
     * @param hint      文字提示
     * @param inputType 输入形式
     * @param isNeed    是否必需填写
     */
    public ItemFormBo(Integer formType, String formCode, String formTitle, String hint, String inputType, Boolean isNeed) {
        // Same arity as the selection constructor; the Boolean coming last, after hint and
        // inputType, is what selects this overload, so swapping the argument order picks the other
        // one or fails to compile.
        this.formType = formType;
        this.formCode = formCode;
        this.formTitle = formTitle;
        this.isNeed = isNeed;
        this.inputType = inputType;
        this.hint = hint;
    }

    public String getSubmitKey() {
        // formCode must not be null here, since switching on a null String throws
        // NullPointerException. For example, formCode "tax" yields "vat", "division" yields
        // "deptId", and an unlisted code such as "barCode" is returned unchanged.
        switch (this.formCode) {
            case "region":
                return "regionId";
            case "tax":
                return "vat";
            case "vend":
                return "vendId";
            case "division":
                return "deptId";
            default:
                return formCode;
        }
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public String getText() {
        return text;
    }

    public String getSubmitInfo() {
        return submitInfo;
    }

    public void setSubmitInfo(String submitInfo) {
        this.submitInfo = submitInfo;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public Integer getFormType() {
        return formType;
    }

    public void setFormType(Integer formType) {
        this.formType = formType;
    }

    public String getFormCode() {
        return formCode;
    }

    public void setFormCode(String formCode) {
        this.formCode = formCode;
    }

    public String getFormTitle() {
        return formTitle;
    }

    public void setFormTitle(String formTitle) {
        this.formTitle = formTitle;
    }

    /**
     * The accessors for isNeed follow JavaBeans naming, so the property is called need; the value
     * can be null if a constructor or setter received null.
     */
    public Boolean getNeed() {
        return isNeed;
    }

    public void setNeed(Boolean need) {
        isNeed = need;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getHint2() {
        return hint2;
    }

    public void setHint2(String hint2) {
        this.hint2 = hint2;
    }

    public NewItemButtonListBo getButtonList() {
        return buttonList;
    }

    public void setButtonList(NewItemButtonListBo buttonList) {
        this.buttonList = buttonList;
    }
}
