package com.evlerex.mobile.md.module.config

/** A category of one of the five levels; returnObject caches its children once loaded. */
class CateBo(
        var cateId: String = "",
        var cateName: String = "",
        var level: Int = 0,
        var returnObject: ArrayList<CateBo> = ArrayList(),
        var myChecked: Boolean = false
)
