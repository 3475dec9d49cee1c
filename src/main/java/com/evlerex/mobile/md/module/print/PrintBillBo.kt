/*
 * Holds one printable label's identity, title, status, item, capacity, quantity, print count and
 * creation date and time, all as strings defaulting to empty.
 */
package com.evlerex.mobile.md.module.print

import com.alibaba.fastjson.annotation.JSONCreator

data class PrintBillBo(
        var labId: String = "",
        var labNo: String = "",
        var labTitle: String = "", // 标签标题
        var businessName: String = "",
        var status: String = "",
        var statusName: String = "",
        var itemName: String = "",
        var labCapacity: String = "", // 容量
        var qty: String = "",
        var printNum: String = "",
        var createdDate: String = "",
        var createdTime: String = ""
)
