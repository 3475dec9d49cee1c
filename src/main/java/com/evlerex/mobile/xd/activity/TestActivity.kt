/*
 * Defines an activity whose onCreate only delegates to BaseActivity. It also holds two private
 * helpers: one splits colon-separated strings, and one parses a fixed JSON sample with Gson into
 * two response models.
 */
package com.evlerex.mobile.xd.activity

import android.os.Bundle
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evlerex.mobile.common.base.BaseActivity
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.xd.model.ResultData

class TestActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

    }
    private fun test2(){
        var str:String = "headerId:1002933028869378048"

        // The class "[\\:]" matches a single colon, so this string splits into two parts and
        // array[0] is "headerId". dropLastWhile strips trailing empty strings, as Java's split
        // does.
        var list = str.split("[\\:]".toRegex()).dropLastWhile{it.isEmpty()}
        var array = list.toTypedArray();
        Log.w("test",array[0]);

        var str2:String = "上海:上海市:闵行区:吴中路";
        var array2= str2.split("\\:".toRegex()).dropLastWhile{it.isEmpty()}.toTypedArray();
        // This joins the four pieces with no separator, and it needs at least four pieces to avoid
        // an index error.
        var str3 = array2[0]+array2[1]+array2[2]+array2[3];
        println(str3)
    }

    private fun test1(){
        var json2:String="{ \"result\": \"SUCCESS\", \"returnObject\": [{ \"code\": \"001\", \"name\": \"兄弟店\", \"id\": \"00001\" }],\"serveId\":\"0001\"  }"
        var gson = Gson()
        // The anonymous TypeToken subclass keeps the generic argument at runtime so Gson can build
        // ResultData<Any>.
        var jsonType = object : TypeToken<ResultData<Any>>() {}.type
        var resultData: ResultData<*> = gson.fromJson(json2, jsonType)

        Log.w("QAQ",resultData.result)


        // The same JSON is parsed a second time, into V3Response, and the `result` field is logged
        // again.
        var jsonType2 = object : TypeToken<V3Response<Any>>() {}.type
        var obj2 = gson.fromJson(json2,jsonType2) as V3Response<*>
        Log.w("QAQ2",obj2.result)
    }
}
