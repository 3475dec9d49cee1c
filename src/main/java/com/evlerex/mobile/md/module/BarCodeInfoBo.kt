/*
 * Holds one item's barcode master data as a mutable record of strings for pricing, packaging,
 * storage, handling flags, region, category, vendor, department and tax, with no logic of its own.
 */
package com.evlerex.mobile.md.module

import com.alibaba.fastjson.annotation.JSONCreator

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, and each
 * property is a var with a setter. Non-null fields start as empty strings, while supplyType,
 * purPrice, specType, itemName, pointInc, salePrice and the tax fields start as null. As a data
 * class, its equality, hashCode and copy use all of these fields.
 */
data class BarCodeInfoBo(
    var shelfLifeDay: String = "",       // 保质期
    var packSize: String = "",           // 规格
    var supplyType: String? = null,      // 供货方式
    var grade: String = "",              // 商品级别
    var reqTyp: String = "",             // 申请类型
    var vipPrice: String = "",           // 会员价
    var purPrice: String? = null,
    var stockUnit: String = "",
    var temperature: String = "",        // 保存温度
    var capacity: String = "",           // 容量
    var specType: String? = null,            // 特殊规格类型
    var itemName: String? = null,            // 商品名称
    var pointInc: String? = null,            // 增加积分
    var salePrice: String? = null,           // 零售价
    var dcId: String = "",            // 申请仓库
    var orderUnit: String = "",          // 订货单位
    var itemAbbreviation: String = "",  // 商品缩写
    var flagSp: String = "",             // 特价提报标识
    var flagPp: String = "",
    var flagWeight: String = "",         // 称重提报标识
    var flagFragile: String = "",        // 易碎提报标识
    var flagDanger: String = "",         // 危险品提报标识
    var flagDiffSalPrice: String = "",   // 多零售价提报标识
    var regionId: String = "",
    var regionName: String = "",
    var cateId: String = "",
    var cateName: String = "",
    var saletax: String? = null,
    var saletaxName: String? = null,
    var vendId: String = "",            // 厂商
    var vendName: String = "",          // 厂商名称
    var deptId: String = "",            // 部门
    var deptName: String = "",          // 部门名称
    var vat: String? = null,
    var vatName: String? = null
)
