package cn.daldano.mobileplatform.model;

import java.util.List;

/** The outcome of a change: its code, a description to show, and the reasons when it was refused. */
public class CodeAndDescriptionAndReason {
    public String code;
    public String description;
    public List<String> reasons;
}
