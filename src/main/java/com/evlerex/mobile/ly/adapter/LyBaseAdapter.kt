/*
 * Abstract RecyclerView adapter whose item count is the size of its replaceable JSON array data.
 */
package com.evlerex.mobile.ly.adapter

import android.support.v7.widget.RecyclerView

import com.alibaba.fastjson.JSONArray

abstract class LyBaseAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var data = JSONArray()

    override fun getItemCount(): Int {
        return data.size
    }

}
