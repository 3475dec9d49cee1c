/*
 * Holds a list of tax fields and two default tax values. All three properties are nullable, but
 * each starts non-null.
 */
package com.evlerex.mobile.md.module.config

import com.alibaba.fastjson.annotation.JSONCreator
import com.evlerex.mobile.common.model.FieldBo

import java.util.ArrayList

data class TaxBo(
        var taxs: ArrayList<FieldBo>? = ArrayList<FieldBo>(),
        var defSaletax: String? = "",
        var defTax: String? = ""
)
