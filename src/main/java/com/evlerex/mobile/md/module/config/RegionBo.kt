/*
 * Holds a region id and name, both defaulting to empty strings.
 */
package com.evlerex.mobile.md.module.config

import com.alibaba.fastjson.annotation.JSONCreator

data class RegionBo(
        var regionId: String = "",
        var regionName: String = ""
)
