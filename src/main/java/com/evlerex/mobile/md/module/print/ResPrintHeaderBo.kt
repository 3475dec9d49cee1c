/*
 * Pairs operation bills with PrintBillBo apply bills. Both lists start empty, so callers can
 * append without null checks.
 */
package com.evlerex.mobile.md.module.print

import com.alibaba.fastjson.annotation.JSONCreator
import com.evlerex.mobile.md.module.OperationBillBo

import java.util.ArrayList

data class ResPrintHeaderBo(var operationBills:ArrayList<OperationBillBo> = arrayListOf(),
                                                     var applyBills:ArrayList<PrintBillBo> = arrayListOf())
