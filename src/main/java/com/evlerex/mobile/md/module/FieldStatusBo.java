package com.evlerex.mobile.md.module;

import com.evlerex.mobile.common.model.FieldBo;

/** A config flag (fieldValue "1" = on) as getconfig sends it. */
public class FieldStatusBo extends FieldBo {
    /** "1" while the entry is the chosen one of a choice list. */
    private String status = "0";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
