package com.evlerex.mobile.md.module

import com.alibaba.fastjson.annotation.JSONCreator

/**
 * Fastjson builds instances through this constructor; the lists may still be null.
 */
data class ResHeaderBo(
    var operationBills: ArrayList<OperationBillBo>? = arrayListOf(),
    var otherBills: ArrayList<OperationBillBo>? = arrayListOf(),
    var orderId: String? = null
)
