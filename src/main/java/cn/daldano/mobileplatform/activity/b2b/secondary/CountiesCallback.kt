/*
 * Turns the area list returned for a chosen city into County entries for the address picker.
 * onSuccess first runs the base TzJsonCallback handling, then copies each returned pair's code and
 * name into a County's id and name and sends the list to the receiver. onError also sends an empty
 * list, so each of these paths answers the receiver with exactly one list.
 */
package cn.daldano.mobileplatform.activity.b2b.secondary

import android.content.Context

import chihane.jdaddressselector.AddressProvider
import chihane.jdaddressselector.model.County

import com.evlerex.mobile.common.model.V3Response
import cn.daldano.mobileplatform.model.b2b.Area

import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback

import es.dmoral.toasty.Toasty

internal class CountiesCallback(
    private val provider: AreaAddressProvider,
    private val addressReceiver: AddressProvider.AddressReceiver<County?>, context: Context, reference: TypeReference<V3Response<Area>>, dialog: MaterialDialog?) : TzJsonCallback<V3Response<Area>>(context, reference, dialog) {

  override fun onSuccess(v3Response: Response<V3Response<Area>>?) {
    super.onSuccess(v3Response)
    val body = v3Response?.body()
    // On failure a toast is shown, and addressReceiver is sent an empty list for this level.
    if (body != null && body.result == "SUCCESS") {
      val list: MutableList<County?> = ArrayList()
      // The server's order is kept, so the counties appear in the order they are returned.
      for (i in body.returnObject.pairs.indices) {
        val area = body.returnObject.pairs[i]
        val county = County()
        county.id = area.code
        county.name = area.name
        list.add(county)
      }
      addressReceiver.send(list)
    } else {
      // The toast is shown through the editing activity's activity field, which must already be
      // set by initBasic.
      Toasty.warning(provider.addressActivity.activity!!, "获取区域信息失败").show()
      addressReceiver.send(ArrayList())
    }
  }

  // An empty or unreadable body ends here instead of in onSuccess.
  override fun onError(response: Response<V3Response<Area>>?) {
    super.onError(response)
    // Sending an empty list here as well means the receiver still gets an answer after an error.
    addressReceiver.send(ArrayList())
  }

}
