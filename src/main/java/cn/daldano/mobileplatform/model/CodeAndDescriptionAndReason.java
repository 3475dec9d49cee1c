package cn.daldano.mobileplatform.model;

import java.util.ArrayList;
import java.util.List;

/** The answer to a change: a code, its description and the reasons of a refusal. */
public class CodeAndDescriptionAndReason extends CodeAndDescription {
    private List<String> reasons = new ArrayList<>();

    public List<String> getReasons() {
        return reasons;
    }

    public void setReasons(List<String> reasons) {
        this.reasons = reasons;
    }
}
