/*
 * Carries the full generic type V3Response<StoreFunds> so fastjson can parse the funds reply into
 * it.
 */
package cn.daldano.mobileplatform.activity.b2b.secondary

import com.evlerex.mobile.common.model.V3Response
import cn.daldano.mobileplatform.model.b2b.StoreFunds

import com.alibaba.fastjson.TypeReference

internal class StoreFundsTypeReference : TypeReference<V3Response<StoreFunds>>()
