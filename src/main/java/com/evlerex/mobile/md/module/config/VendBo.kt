package com.evlerex.mobile.md.module.config

data class VendBo(
        var vendId: String = "",
        var vendName: String = ""
)
