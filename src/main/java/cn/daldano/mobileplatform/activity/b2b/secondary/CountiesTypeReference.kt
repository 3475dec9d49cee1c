/*
 * Keeps the generic type V3Response<Area> at runtime so county replies parse into it.
 */
package cn.daldano.mobileplatform.activity.b2b.secondary

import com.evlerex.mobile.common.model.V3Response
import cn.daldano.mobileplatform.model.b2b.Area

import com.alibaba.fastjson.TypeReference

internal class CountiesTypeReference : TypeReference<V3Response<Area>>()
