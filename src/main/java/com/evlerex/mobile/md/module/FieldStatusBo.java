package com.evlerex.mobile.md.module;

import com.evlerex.mobile.common.model.FieldBo;

/** A config flag (fieldValue "1" = on) as getconfig sends it. */
public class FieldStatusBo extends FieldBo {

}
