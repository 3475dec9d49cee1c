package cn.daldano.mobileplatform.model;

/** A code with its description (e.g. a payment type of the enterprise). */
public class CodeAndDescription {
    public String code;
    public String description;
}
