package com.evlerex.mobile.md.module.stock

import com.alibaba.fastjson.annotation.JSONCreator

/**
 * fastjson fills this from the no-argument constructor; quantities stay strings, and isSelected starts
 * false.
 */
data class StockItemBo constructor(
    var capacity: String = "",
    var itemName: String? = null,
    var barCode: String = "",
    var itemId: String = "",
    var qty: String? = null,
    var totalQty: String? = null,
    var stockUnit: String? = null,
    var isSelected: Boolean = false
)
