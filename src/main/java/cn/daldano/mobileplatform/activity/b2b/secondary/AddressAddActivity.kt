/*
 * Collects a new address from four inputs and submits it with an HTTP PUT. initBasic must run
 * before initOtherView because it stores the activity reference, reads the token sent as the
 * Authorization header of every request here, and builds the loading dialog given to each
 * callback. The area field opens a bottom dialog whose AddressProvider fetches provinces, cities
 * and counties level by level from one areas endpoint, and the chosen codes go into the shared
 * address object. The confirm button is enabled only while all four fields hold text, and
 * changeAddress reads address plus the field texts to build the query string.
 */
package cn.daldano.mobileplatform.activity.b2b.secondary

import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import chihane.jdaddressselector.AddressProvider
import chihane.jdaddressselector.BottomDialog
import chihane.jdaddressselector.model.City
import chihane.jdaddressselector.model.County
import chihane.jdaddressselector.model.Province
import chihane.jdaddressselector.model.Street

import cn.daldano.mobileplatform.R
import cn.daldano.mobileplatform.model.CodeAndDescriptionAndReason
import com.evlerex.mobile.common.model.V3Response
import cn.daldano.mobileplatform.model.b2b.Address
import cn.daldano.mobileplatform.model.b2b.Area
import cn.daldano.mobileplatform.widget.ClearEditText

import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.base.BaseActivity
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback

import es.dmoral.toasty.Toasty

class AddressAddActivity : BaseActivity(){

    /**
     * Set to this in initBasic; the callbacks and listeners use it for toasts and to finish the
     * screen, so it must be assigned before any of them can fire.
     */
    internal var activity: AppCompatActivity? = null
    /**
     * Read once from the login preferences in initBasic and sent unchanged as the Authorization
     * header of every request made here.
     */
    internal var token: String? = null

    private var contactInput: ClearEditText? = null
    private var phoneInput: ClearEditText? = null
    private var detailedAddressInput: ClearEditText? = null
    private var areaInput: TextView? = null
    private var confirmButton: Button? = null
    /**
     * Holds the province, city and county parts chosen in the area dialog; created in
     * initOtherView and read by both changeAddress and showSelectingAreaDialog.
     */
    private var address: Address? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address_edit)
        initBasic()
        initOtherView()

    }

    /**
     * Binds the views and listeners. controlConfirmButton must come after confirmButton is
     * assigned, since every one of its watchers dereferences that field with !!.
     */
    fun initOtherView() {
        val titleTextView = findViewById<TextView>(R.id.b2b_address_edit_title)
        titleTextView.text = "地址新增"
        contactInput = findViewById(R.id.b2b_address_edit_contact)
        phoneInput = findViewById(R.id.b2b_address_edit_phone)
        areaInput = findViewById(R.id.b2b_address_edit_area)
        detailedAddressInput = findViewById(R.id.b2b_address_edit_address_detail)
        confirmButton = findViewById(R.id.b2b_address_edit_confirm)
        confirmButton!!.setOnClickListener { changeAddress() }
        controlConfirmButton()
        // Created here, before any tap can reach showSelectingAreaDialog or changeAddress, both of
        // which dereference it with !!.
        address = Address()
        areaInput?.setOnClickListener {
            showSelectingAreaDialog()
        }
        val backButton = findViewById<View>(R.id.b2b_address_edit_back_button)
        backButton.setOnClickListener {
          activity?.finish()
        }

    }

    /**
     * The loading dialog cannot be closed by the back key or an outside touch, so the user cannot
     * dismiss it while a request runs.
     */
    private fun initBasic() {
        activity = this
        val preferences = getSharedPreferences("login", MODE_PRIVATE)
        token = preferences.getString("token", "")
        loadingDialog = MaterialDialog.Builder(this)
            .customView(R.layout.loading_nougat, false)
            .build()
        loadingDialog?.setCancelable(false)
        loadingDialog?.setCanceledOnTouchOutside(false)
    }



    /**
     * Validates the phone, builds the PUT URL from the address codes and field texts, and on a
     * SUCCESS result shows the server's description and closes the screen; any other result shows
     * a warning and keeps the form open.
     */
    private fun changeAddress() {
        // Only the length is checked: exactly 11 characters passes, so a 10-character entry such
        // as 1380013800 is rejected with a warning and no request is sent.
        if (phoneInput?.text.toString().length != 11) {
            Toasty.warning(activity!!, "手机号不规范", Toast.LENGTH_SHORT).show()
            return
        }

        // user-entered values are percent-encoded so they cannot add or alter query parameters
        val url = ("https://shop.example/hwb2b/api/v1/store/addresses/" + "?addressPart1=" + address!!.addressPart1.code + "&addressPart2=" + address!!.addressPart2.code + "&addressPart3=" + address!!.addressPart3.code
                + "&addressPart4=" + Uri.encode(detailedAddressInput?.text.toString()) + "&contact=" + Uri.encode(contactInput?.text.toString())
                + "&contactMobilePhone=" + Uri.encode(phoneInput?.text.toString())
                + "&contactPhone=" + Uri.encode(phoneInput?.text.toString())
                + "&isDefault=N")

        // The callback is built first and handed to the request through let; inside let, this is
        // still the activity, so the request is tagged with the activity.
        object : TzJsonCallback<V3Response<CodeAndDescriptionAndReason>>(this, object : TypeReference<V3Response<CodeAndDescriptionAndReason>>() {

        }, loadingDialog) {
            override fun onSuccess(response: Response<V3Response<CodeAndDescriptionAndReason>>?) {
                super.onSuccess(response)
                val body = response?.body()
                // Success means a non-null body whose result is exactly SUCCESS; a null body or
                // any other result goes to the warning branch.
                if (body != null && body.result == "SUCCESS") {
                    Toasty.success(activity!!, body.returnObject.description, Toast.LENGTH_SHORT).show()
                    activity?.finish()
                } else {
                    Toasty.warning(activity!!, "修改失败", Toast.LENGTH_SHORT).show()
                }

            }
        }.let {
            OkGo.put<V3Response<CodeAndDescriptionAndReason>>(url)
                    .tag(this)
                    .headers("Authorization", token)
                    .headers("Accept", "application/json")
                    .execute(it)
        }


    }

    /**
     * Opens the three-level area picker. For each level the provider queries the areas endpoint
     * with the parent's id as parentCode, maps each returned pair's code and name into the
     * picker's model, and sends the list to the receiver.
     */
    private fun showSelectingAreaDialog() {
         val  mAddressProvider= object :
             AddressProvider
         {
            override fun provideProvinces(addressReceiver: AddressProvider.AddressReceiver<Province>) {

                 // Inside the provider object, this refers to the provider, so these requests are
                 // tagged with it rather than with the activity.
                 OkGo.get<V3Response<Area>>("https://shop.example/hwb2b/api/v1/common/areas/")
                     .tag(this)
                     .params("parentCode", "")
                     .headers("Authorization", token)
                     .headers("Accept", "application/json")
                     .execute(
                         object :
                             TzJsonCallback<V3Response<Area>>(this@AddressAddActivity, object : TypeReference<V3Response<Area>>() {

                             }, loadingDialog) {
                             override fun onSuccess(response: Response<V3Response<Area>>?) {
                                 super.onSuccess(response)
                                 val body = response?.body()
                                 // When this is false, the receiver is never sent a list and only
                                 // a warning is shown.
                                 var success = body != null && body.result == "SUCCESS"
                                 if (success) {
                                     val provinces = ArrayList<Province>()
                                     val pairs = body!!.returnObject.pairs
                                     for(item in pairs){
                                         val  province = Province()
                                         province.id = item.code
                                         province.name = item.name
                                         provinces.add(province)
                                     }
                                     // The ids set here are the codes the dialog later passes to
                                     // provideCitiesWith when a province is picked.
                                     addressReceiver.send(provinces)
                                 } else {
                                     Toasty.warning(activity!!, "获取区域信息失败", Toast.LENGTH_SHORT).show()
                                 }

                             }
                         })
             }

            // Called with the chosen province's id, which is the code stored from the province
            // response, so each request asks for that province's children.
            override fun provideCitiesWith(provinceId: String, addressReceiver: AddressProvider.AddressReceiver<City>) {

                OkGo.get<V3Response<Area>>("https://shop.example/hwb2b/api/v1/common/areas/")
                    .tag(this)
                    .params("parentCode", provinceId)
                    .headers("Authorization", token)
                    .headers("Accept", "application/json")
                    .execute(
                        object :
                            TzJsonCallback<V3Response<Area>>(this@AddressAddActivity, object : TypeReference<V3Response<Area>>() {

                            }, loadingDialog) {
                            override fun onSuccess(response: Response<V3Response<Area>>?) {
                                super.onSuccess(response)
                                val body = response?.body()
                                var success = body != null && body.result == "SUCCESS"
                                if (success) {
                                    val cities = ArrayList<City>()
                                    val pairs = body!!.returnObject.pairs
                                    for(item in pairs){
                                        val  city = City()
                                        city.id = item.code
                                        city.name = item.name
                                        cities.add(city)
                                    }
                                    addressReceiver.send(cities)
                                } else {
                                    Toasty.warning(activity!!, "获取区域信息失败", Toast.LENGTH_SHORT).show()
                                }

                            }
                        })


            }

            // Same as the city step one level down: the id passed in is the code of the chosen
            // city.
            override fun provideCountiesWith(cityId: String, addressReceiver: AddressProvider.AddressReceiver<County>) {
                OkGo.get<V3Response<Area>>("https://shop.example/hwb2b/api/v1/common/areas/")
                    .tag(this)
                    .params("parentCode", cityId)
                    .headers("Authorization", token)
                    .headers("Accept", "application/json")
                    .execute(
                        object :
                            TzJsonCallback<V3Response<Area>>(this@AddressAddActivity, object : TypeReference<V3Response<Area>>() {

                            }, loadingDialog) {
                            override fun onSuccess(response: Response<V3Response<Area>>?) {
                                super.onSuccess(response)
                                val body = response?.body()
                                var success = body != null && body.result == "SUCCESS"
                                if (success) {
                                    val counties = ArrayList<County>()
                                    val pairs = body!!.returnObject.pairs
                                    for(item in pairs){
                                        val  county = County()
                                        county.id = item.code
                                        county.name = item.name
                                        counties.add(county)
                                    }
                                    addressReceiver.send(counties)
                                } else {
                                    Toasty.warning(activity!!, "获取区域信息失败", Toast.LENGTH_SHORT).show()
                                }

                            }
                        })
            }

            // No street request is made; null is sent as the street list.
            override fun provideStreetsWith(countyId: String, addressReceiver: AddressProvider.AddressReceiver<Street>) {
                addressReceiver.send(null)
            }
        }


        // A new dialog, provider and listener are built on every tap of the area field.
        val dialog = BottomDialog(activity!!)
        // The previous choice is handed back to the dialog only when all three parts and their
        // codes are non-null, for example after an earlier pick in this screen; otherwise the
        // dialog opens without a preset.
        val has= address!!.addressPart1 !=null &&address!!.addressPart2 != null&& address!!.addressPart3 != null
        val hasCode= has && address!!.addressPart1.code !=null &&address!!.addressPart2.code != null&& address!!.addressPart3.code != null
        if(has&&hasCode){
            dialog.setUserArea(address!!.addressPart1.code,address!!.addressPart2.code,address!!.addressPart3.code )
        }
        dialog.setAddressProvider(mAddressProvider)
        // The street argument is ignored. Writing the names joined by spaces, for example three
        // names A, B and C giving "A B C", into areaInput fires its watcher, so the confirm button
        // is re-evaluated right after a pick.
        dialog.setOnAddressSelectedListener { province, city, county, street ->

            address!!.addressPart1 = Address.AddressPart(province.id, province.name)
            address!!.addressPart2 = Address.AddressPart(city.id, city.name)
            address!!.addressPart3 = Address.AddressPart(county.id, county.name)
            if (areaInput != null) areaInput!!.text = address!!.addressPart1.name + " " + address!!.addressPart2.name + " " + address!!.addressPart3.name
            dialog.dismiss()

        }
        dialog.show()
    }

    /**
     * Adds one watcher per field; each enables the button only when its own new text and the other
     * three fields are all non-empty. With contact, detail and area filled, typing one digit in
     * phone enables it, and clearing any field disables it again. These checks only test
     * emptiness, not the 11-character phone rule that changeAddress applies.
     */
    private fun controlConfirmButton() {
        contactInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // The != 0 test here is equivalent to the > 0 tests in the other three watchers.
                confirmButton!!.isEnabled = s.toString().length != 0
                        && phoneInput?.text.toString().length != 0
                        && detailedAddressInput?.text.toString().length != 0
                        && areaInput?.text.toString().length != 0
            }
        })

        phoneInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                confirmButton!!.isEnabled = s.toString().length > 0
                        && contactInput?.text.toString().length > 0
                        && detailedAddressInput?.text.toString().length > 0
                        && areaInput?.text.toString().length > 0
            }
        })

        detailedAddressInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                confirmButton!!.isEnabled = s.toString().length > 0
                        && contactInput?.text.toString().length > 0
                        && phoneInput?.text.toString().length > 0
                        && areaInput?.text.toString().length > 0
            }
        })

        // This watcher also runs when the area picker writes its result, since that text is set in
        // code rather than typed.
        areaInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                confirmButton!!.isEnabled = s.toString().length > 0
                        && contactInput?.text.toString().length > 0
                        && phoneInput?.text.toString().length > 0
                        && detailedAddressInput?.text.toString().length > 0
            }
        })
    }

}
