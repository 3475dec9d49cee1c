/*
 * Captures the full generic reply type so the save-address callback can parse into it.
 */
package cn.daldano.mobileplatform.activity.b2b.secondary

import cn.daldano.mobileplatform.model.CodeAndDescriptionAndReason
import com.evlerex.mobile.common.model.V3Response

import com.alibaba.fastjson.TypeReference

internal class ChangeAddressResultType : TypeReference<V3Response<CodeAndDescriptionAndReason>>()
