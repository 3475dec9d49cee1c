/*
 * Holds one item row of a check; qty and totalQty are strings, and id, name, qty and totalQty
 * default to empty strings.
 */
package com.evlerex.mobile.md.module.check

import com.alibaba.fastjson.annotation.JSONCreator

data class CheckItemBo constructor(
    var itemId: String = "",
    var itemName: String = "",
    var barCode: String? = "",
    var capacity: String? = null,
    var stockUnit: String? = null,
    var qty: String = "",
    var totalQty: String = "",
    var checkStatus: String? = null
)
