package com.evlerex.mobile.md.module

import com.alibaba.fastjson.annotation.JSONCreator

/**
 * Fastjson fills instances from the no-argument constructor; the lists may still be null.
 */
data class ResHeaderBo constructor(
    var operationBills: ArrayList<OperationBillBo>? = arrayListOf(),
    var otherBills: ArrayList<OperationBillBo>? = arrayListOf(),
    var orderId: String? = null
)
