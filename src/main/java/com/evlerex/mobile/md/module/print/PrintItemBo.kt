/*
 * Holds one item's print data as mutable fields with defaults. Quantities are nullable strings,
 * and isSelected starts false.
 */
package com.evlerex.mobile.md.module.print

import com.alibaba.fastjson.annotation.JSONCreator

data class PrintItemBo(var capacity:String = "", var itemName:String?=null,
                                                var barCode:String? = "", var itemId:String = "",
                                                var qty:String?=null, var totalQty:String?=null,
                                                var isSelected:Boolean=false, var operBatchSeq:String?=null)
