/*
 * Supplies the province, city and county levels to the bottom address picker by fetching area
 * lists from the server. Each level is one GET whose parentCode is the chosen parent's code, or
 * empty for the top level. A matching callback turns the returned pairs into picker models and
 * sends them to the receiver. Every request borrows the token and loading dialog from the
 * AddressEditActivity it was built with, so that activity's initBasic must have run first.
 */
package cn.daldano.mobileplatform.activity.b2b.secondary

import chihane.jdaddressselector.AddressProvider
import chihane.jdaddressselector.model.City
import chihane.jdaddressselector.model.County
import chihane.jdaddressselector.model.Province
import chihane.jdaddressselector.model.Street

import com.evlerex.mobile.common.model.V3Response
import cn.daldano.mobileplatform.model.b2b.Area

import com.lzy.okgo.OkGo

/**
 * Keeps the activity so the callbacks can reach its activity field when they show toasts.
 */
internal class AreaAddressProvider(val addressActivity: AddressEditActivity) : AddressProvider {
  override fun provideProvinces(addressReceiver: AddressProvider.AddressReceiver<Province?>) {
    // An empty parentCode requests the top level, and ProvincesCallback maps that level to
    // provinces.
    OkGo.get<V3Response<Area>>("https://shop.example/hwb2b/api/v1/common/areas/")
        .tag(this)
        .params("parentCode", "")
        .headers("Authorization", addressActivity.token)
        .headers("Accept", "application/json")
        .execute(ProvincesCallback(
            this, addressReceiver, addressActivity, ProvincesTypeReference(), addressActivity.loadingDialog))
  }

  override fun provideCitiesWith(parentCode: String, addressReceiver: AddressProvider.AddressReceiver<City?>) {
    // parentCode is the id of the province chosen in the picker.
    OkGo.get<V3Response<Area>>("https://shop.example/hwb2b/api/v1/common/areas/")
        .tag(this)
        .params("parentCode", parentCode)
        .headers("Authorization", addressActivity.token)
        .headers("Accept", "application/json")
        .execute(CitiesCallback(this, addressReceiver, addressActivity, CitiesTypeReference(), addressActivity.loadingDialog))

  }

  override fun provideCountiesWith(parentCode: String, addressReceiver: AddressProvider.AddressReceiver<County?>) {
    // parentCode is the id of the city chosen in the picker.
    OkGo.get<V3Response<Area>>("https://shop.example/hwb2b/api/v1/common/areas/")
        .tag(this)
        .params("parentCode", parentCode)
        .headers("Authorization", addressActivity.token)
        .headers("Accept", "application/json")
        .execute(CountiesCallback(this, addressReceiver, addressActivity, CountiesTypeReference(), addressActivity.loadingDialog))

  }

  override fun provideStreetsWith(parentCode: String, addressReceiver: AddressProvider.AddressReceiver<Street?>) {
    // No request is made for streets; null is sent at once instead of a list.
    addressReceiver.send(null)
  }

}
