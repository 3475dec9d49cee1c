package com.evlerex.mobile.md.module.stock

import com.alibaba.fastjson.annotation.JSONCreator
import java.util.ArrayList

/**
 * fastjson builds this through its constructor; items defaults to an empty list.
 */
data class ResStockDetailBo @JSONCreator constructor(var title: String? = null,var operBatchNo: String = "", var operBatchId: String? = null,var items: ArrayList<StockItemBo>? = ArrayList())
