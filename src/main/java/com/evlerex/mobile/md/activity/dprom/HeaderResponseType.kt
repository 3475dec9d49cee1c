/*
 * Type token that lets fastjson deserialize a V3Response whose payload stays untyped.
 */
package com.evlerex.mobile.md.activity.dprom

import com.alibaba.fastjson.TypeReference
import com.evlerex.mobile.common.model.V3Response

class HeaderResponseType : TypeReference<V3Response<Any>>()
