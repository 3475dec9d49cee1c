/*
 * Callback contract through which a clicked item is handed over as a fastjson JSONObject.
 */
package com.evlerex.mobile.ly.listener

import com.alibaba.fastjson.JSONObject

interface OnItemClickListener {
    fun onItemClick(item: JSONObject)
}
