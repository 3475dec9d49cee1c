package com.evlerex.mobile.md.module.check

import com.alibaba.fastjson.annotation.JSONCreator

/**
 * Fastjson fills it from the no-argument constructor; every field has a default, so keys missing from the
 * JSON stay null and isLocal stays false. Qty and progress are held as strings.
 */
data class CheckBillBo constructor(
        var tackId: String? = null,
        var tackNo: String? = null,
        var tackTitle: String? = null,
        var tackDate: String? = null,
        var status: String? = null,
        var statusName: String? = null,
        var itemName: String? = null,
        var qty: String? = null,
        var progress: String? = null,
        var fieldAddress: String? = null,
        var isLocal: Boolean = false
)
