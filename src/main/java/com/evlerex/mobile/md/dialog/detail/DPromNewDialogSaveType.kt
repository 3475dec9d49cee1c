/*
 * A fastjson type token for V3Response<Any>; it keeps the generic type that erasure drops.
 */
package com.evlerex.mobile.md.dialog.detail

import com.alibaba.fastjson.TypeReference
import com.evlerex.mobile.common.model.V3Response

class DPromNewDialogSaveType : TypeReference<V3Response<Any>>()
