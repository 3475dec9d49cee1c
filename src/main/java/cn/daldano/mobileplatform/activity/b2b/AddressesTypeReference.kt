/*
 * Holds the generic type that address-list responses are parsed into.
 */
package cn.daldano.mobileplatform.activity.b2b

import com.evlerex.mobile.common.model.V3Response
import cn.daldano.mobileplatform.model.b2b.Address

import com.alibaba.fastjson.TypeReference

import java.util.ArrayList

class AddressesTypeReference : TypeReference<V3Response<ArrayList<Address>>>()
