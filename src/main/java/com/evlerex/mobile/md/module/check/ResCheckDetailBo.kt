/*
 * Holds a check's detail header and its item rows; counts are strings, tackId, tackNo and tackDate
 * default to empty strings, and items defaults to null.
 */
package com.evlerex.mobile.md.module.check

import com.alibaba.fastjson.annotation.JSONCreator

import java.util.ArrayList

data class ResCheckDetailBo constructor(
    var tackTitle: String? = null,
    var tackDate: String = "",
    var operBatchId: String? = null,
    var tackId: String = "",
    var tackNo: String = "",
    var totalCount: String = "",
    var receivedCount: String = "",
    var items: ArrayList<CheckItemBo>? = null
)
