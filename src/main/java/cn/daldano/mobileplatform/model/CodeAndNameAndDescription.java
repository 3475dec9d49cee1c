/*
 * Plain Serializable holder for three strings, all null until their setters run. It does not
 * extend CodeAndDescription, so the two types cannot be used in place of each other.
 */
package cn.daldano.mobileplatform.model;

import java.io.Serializable;

/** A code with its name and description. */
public class CodeAndNameAndDescription implements Serializable {
    private String code;
    private String name;
    private String description;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
