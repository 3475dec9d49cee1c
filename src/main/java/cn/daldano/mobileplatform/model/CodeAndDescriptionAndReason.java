package cn.daldano.mobileplatform.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The answer to a change: a code, its description and the reasons of a refusal. */
public class CodeAndDescriptionAndReason implements Serializable {
    private String code;
    private String description;
    private List<String> reasons = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getReasons() {
        return reasons;
    }

    public void setReasons(List<String> reasons) {
        this.reasons = reasons;
    }
}
