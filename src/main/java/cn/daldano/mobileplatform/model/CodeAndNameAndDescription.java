package cn.daldano.mobileplatform.model;

/** A code with its name and description (e.g. a payment type of the enterprise). */
public class CodeAndNameAndDescription {
    public String code;
    public String name;
    public String description;
}
