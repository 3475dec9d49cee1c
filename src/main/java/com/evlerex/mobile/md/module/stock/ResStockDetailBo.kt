package com.evlerex.mobile.md.module.stock

import com.alibaba.fastjson.annotation.JSONCreator
import java.util.ArrayList

/**
 * fastjson fills this from the no-argument constructor; items defaults to an empty list.
 */
data class ResStockDetailBo constructor(var title: String? = null,var operBatchNo: String = "", var operBatchId: String? = null,var items: ArrayList<StockItemBo>? = ArrayList())
