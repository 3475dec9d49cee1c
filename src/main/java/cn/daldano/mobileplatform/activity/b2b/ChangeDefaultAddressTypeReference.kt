/*
 * Holds the generic type of the set-default-address response for its JSON callback.
 */
package cn.daldano.mobileplatform.activity.b2b

import cn.daldano.mobileplatform.model.CodeAndDescriptionAndReason
import com.evlerex.mobile.common.model.V3Response

import com.alibaba.fastjson.TypeReference

class ChangeDefaultAddressTypeReference : TypeReference<V3Response<CodeAndDescriptionAndReason>>()
