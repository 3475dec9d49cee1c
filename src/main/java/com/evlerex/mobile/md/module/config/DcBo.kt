package com.evlerex.mobile.md.module.config

data class DcBo(
        var dcId: String = "",
        var dcName: String = ""
)
