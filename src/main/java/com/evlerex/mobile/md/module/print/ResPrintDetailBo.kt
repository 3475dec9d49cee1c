/*
 * Groups PrintItemBo entries under a title and batch number. The items list stays null until it is
 * assigned, rather than starting empty.
 */
package com.evlerex.mobile.md.module.print

import com.alibaba.fastjson.annotation.JSONCreator

import java.util.ArrayList

data class ResPrintDetailBo(var title:String?=null, var operBatchNo:String = "",
                                                     var operBatchId:String?=null, var items:ArrayList<PrintItemBo>?=null)
