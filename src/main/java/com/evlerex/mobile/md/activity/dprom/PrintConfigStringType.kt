/*
 * Type token that lets fastjson deserialize a value as a plain String.
 */
package com.evlerex.mobile.md.activity.dprom

import com.alibaba.fastjson.TypeReference

class PrintConfigStringType : TypeReference<String>()
