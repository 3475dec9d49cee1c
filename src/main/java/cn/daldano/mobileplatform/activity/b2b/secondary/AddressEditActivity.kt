/*
 * Edits an existing store address passed in as the ADDRESS extra and saves it to the server.
 * onCreate runs initBasic first, which stores this activity, the login token and a loading dialog,
 * and then initOtherView, which wires the fields, fills them from the address and hooks up the
 * area picker. Picking an area writes the new codes and names straight into address, so the later
 * POST in changeAddress sends them. After a SUCCESS result the screen passes the edited address to
 * OrderAddressActivity when an orderPreview extra was given, and otherwise reopens
 * AddressActivity.
 */
package cn.daldano.mobileplatform.activity.b2b.secondary

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.TextView

import chihane.jdaddressselector.BottomDialog
import chihane.jdaddressselector.OnAddressSelectedListener
import chihane.jdaddressselector.model.City
import chihane.jdaddressselector.model.County
import chihane.jdaddressselector.model.Province
import chihane.jdaddressselector.model.Street

import cn.daldano.mobileplatform.R
import cn.daldano.mobileplatform.activity.b2b.AddressActivity
import cn.daldano.mobileplatform.model.CodeAndDescriptionAndReason
import com.evlerex.mobile.common.model.V3Response
import cn.daldano.mobileplatform.model.b2b.Address
import cn.daldano.mobileplatform.model.b2b.OrderPreview
import cn.daldano.mobileplatform.widget.ClearEditText

import com.afollestad.materialdialogs.MaterialDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.base.BaseActivity
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback

import es.dmoral.toasty.Toasty

class AddressEditActivity : BaseActivity() {
  /**
   * Login token read from the "login" preferences in initBasic, or an empty string when none is
   * stored; it is sent as the Authorization header here and by AreaAddressProvider.
   */
  var token: String? = null
  /**
   * Set to this activity in initBasic; toasts, intents and the back button go through it, so
   * initBasic must run before any of them.
   */
  var activity: AppCompatActivity? = null
  private var contactInput: ClearEditText? = null
  private var phoneInput: ClearEditText? = null
  private var detailedAddressInput: ClearEditText? = null
  private var areaInput: TextView? = null
  private var confirmButton: Button? = null
  /**
   * Address being edited; the area picker changes its part codes and names in place, and
   * changeAddress reads them back when it builds the request.
   */
  private var address: Address? = null
  /**
   * Non-null only when the screen was opened with an orderPreview extra; it changes the button
   * label and where a successful save navigates.
   */
  private var orderPreview: OrderPreview? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_address_edit)
    orderPreview = intent.getSerializableExtra("orderPreview") as OrderPreview?
    if (orderPreview != null) {
      // The relabelled button tells the user that the edited address will also be used for the
      // order.
      findViewById<Button>(R.id.b2b_address_edit_confirm).text = "确认修改并使用此地址"
    }
    // initBasic must come first because initOtherView's listeners and the area provider use
    // activity, token and loadingDialog.
    this.initBasic()
    this.initOtherView()
  }

  protected fun initOtherView() {
    contactInput = findViewById(R.id.b2b_address_edit_contact)
    phoneInput = findViewById(R.id.b2b_address_edit_phone)
    areaInput = findViewById(R.id.b2b_address_edit_area)
    detailedAddressInput = findViewById(R.id.b2b_address_edit_address_detail)
    confirmButton = findViewById(R.id.b2b_address_edit_confirm)
    confirmButton!!.setOnClickListener { _ -> changeAddress() }
    // The watchers are attached before the fields are filled, so each setText below reruns the
    // enabled check. The button therefore starts enabled only if all four fields end up non-empty.
    controlConfirmButton()
    // A missing ADDRESS extra makes this cast throw, so the screen can only be opened to edit an
    // existing address.
    address = intent.getSerializableExtra("ADDRESS") as Address
    // Null parts become empty strings so that neither the fields nor the area label show the text
    // null.
    val contact: String = if (address!!.contact == null) "" else address!!.contact
    val contactPhone: String = if (address!!.contactPhone == null) "" else address!!.contactPhone
    val contactMobilePhone: String = if (address!!.contactMobilePhone == null) "" else address!!.contactMobilePhone
    val area1: String = if (address!!.addressPart1 == null) "" else address!!.addressPart1.name
    val area2: String = if (address!!.addressPart2 == null) "" else address!!.addressPart2.name
    val area3: String = if (address!!.addressPart3 == null) "" else address!!.addressPart3.name
    var addressDetail = ""
    if (address!!.addressPart4 != null) {
      addressDetail = address!!.addressPart4
    }
    contactInput?.setText(contact)
    // Example: the names A, B and C give "A B C". With all three parts null the label is two
    // spaces, which is non-empty, so the area still counts as filled for the button.
    areaInput?.text = "$area1 $area2 $area3"
    detailedAddressInput?.setText(addressDetail)
    phoneInput?.setText(contactPhone)
    phoneInput?.setText(contactMobilePhone)
    // fall back to the landline number when no mobile number is stored
    if (contactMobilePhone.isEmpty()) {
      phoneInput?.setText(contactPhone)
    }
    // Tapping the area label opens the picker; the area is never typed in directly.
    areaInput?.setOnClickListener {
      showSelectingAreaDialog()
    }
    findViewById<View>(R.id.b2b_address_edit_back_button).setOnClickListener {
      activity?.finish()
    }

  }

  protected fun initBasic() {
    activity = this
    // The token falls back to an empty string when nothing is stored under "login".
    val sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE)
    val token = sharedPreferences.getString("token", "")
    this.token = token
    // This dialog is passed to each TzJsonCallback in this file and in AreaAddressProvider. The
    // two calls below stop it from being dismissed by back or by an outside tap.
    loadingDialog = MaterialDialog.Builder(this)
        .customView(R.layout.loading_nougat, false)
        .build()
    loadingDialog?.setCancelable(false)
    loadingDialog?.setCanceledOnTouchOutside(false)
  }

  private fun changeAddress() {
    // Only the length is checked. An 11-character entry passes, while a 10- or 12-character entry
    // is rejected with a toast before any request is sent.
    if (phoneInput?.text.toString().length != 11) {
      Toasty.warning(activity!!, "手机号不规范").show()
      return
    }
    // Area codes come from address, which the picker may have changed. Contact, mobile phone and
    // detail come from the fields, while code, contactPhone and isDefault are resent from the
    // stored address.
    OkGo.post<V3Response<CodeAndDescriptionAndReason>>("https://shop.example/hwb2b/api/v1/store/addresses/")
        .tag(this)
        .params("addressPart1", address!!.addressPart1.code)
        .params("addressPart2", address!!.addressPart2.code)
        .params("addressPart3", address!!.addressPart3.code)
        .params("addressPart4", detailedAddressInput?.text.toString())
        .params("code", address!!.code)
        .params("contact", contactInput?.text.toString())
        .params("contactMobilePhone", phoneInput?.text.toString())
        .params("contactPhone", address!!.contactPhone)
        .params("isDefault", address!!.isDefault)
        .headers("Authorization", token)
        .headers("Accept", "application/json")
        .execute(object : TzJsonCallback<V3Response<CodeAndDescriptionAndReason>>(this, ChangeAddressResultType(), loadingDialog) {
          override fun onSuccess(v3Response: Response<V3Response<CodeAndDescriptionAndReason>>?) {
            // The base callback's handling runs first, and then the body is checked for a SUCCESS
            // result.
            super.onSuccess(v3Response)
            val body = v3Response?.body()
            if (body != null && body.result == "SUCCESS") {
              Toasty.success(activity!!, body.returnObject.description).show()
              // The local address object is updated only in this branch, because it travels on to
              // the order screen together with orderPreview and shouldSkip set to "Y".
              if (orderPreview != null) {
                val intent = Intent(activity!!, OrderAddressActivity::class.java)
                address!!.contact = contactInput?.text.toString()
                address!!.contactMobilePhone = phoneInput?.text.toString()
                address!!.addressPart4 = detailedAddressInput?.text.toString()
                intent.putExtra("orderPreview", orderPreview)
                intent.putExtra("selectedAddress", address)
                intent.putExtra("shouldSkip", "Y")
                startActivity(intent)
                activity?.finish()
              } else {
                // Without an order, the address list is reopened and this editor closes.
                val intent = Intent(activity!!, AddressActivity::class.java)
                startActivity(intent)
                activity?.finish()
              }

            } else {
              // A missing body or any non-SUCCESS result ends here, and the screen stays open for
              // another try.
              Toasty.warning(activity!!, "修改失败").show()
            }
          }
        })
  }

  private fun showSelectingAreaDialog() {
    // A new provider is created each time the picker opens, and it loads each level from the
    // server using this activity's token.
    val areaAddressProvider = AreaAddressProvider(this)
    val pickerDialog = BottomDialog(activity!!)
    // Preselects the province, city and county codes the address currently holds.
    pickerDialog.setUserArea(address!!.addressPart1.code, address!!.addressPart2.code, address!!.addressPart3.code)//set selected area
    pickerDialog.setAddressProvider(areaAddressProvider)
    pickerDialog.setOnAddressSelectedListener(object : OnAddressSelectedListener {
      override fun onAddressSelected(province: Province?, city: City?, county: County?, street: Street?) {
        // Codes and names are written into the existing part objects, so a later changeAddress
        // sends the new codes. Setting areaInput below also reruns the button check through its
        // watcher. The street argument is not used.
        address!!.addressPart1.code = province!!.id
        address!!.addressPart1.name = province.name
        address!!.addressPart2.code = city!!.id
        address!!.addressPart2.name = city.name
        address!!.addressPart3.code = county!!.id
        address!!.addressPart3.name = county.name
        areaInput?.text = "${address!!.addressPart1.name} ${address!!.addressPart2.name} ${address!!.addressPart3.name}"
        pickerDialog.dismiss()
      }
    })
    pickerDialog.show()
  }

  // the confirm button is enabled only while every field is filled in
  private fun controlConfirmButton() {
    // Each of the four watchers repeats the same check. It uses its own Editable for its field and
    // reads the other three fields directly.
    contactInput?.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable) {
        confirmButton!!.isEnabled = s.toString().length > 0 && phoneInput?.text.toString().length > 0 && detailedAddressInput?.text.toString().length > 0 && areaInput?.text.toString().length > 0
      }

      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    })
    phoneInput?.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable) {
        confirmButton!!.isEnabled = contactInput?.text.toString().length > 0 && s.toString().length > 0 && detailedAddressInput?.text.toString().length > 0 && areaInput?.text.toString().length > 0
      }

      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    })
    detailedAddressInput?.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable) {
        confirmButton!!.isEnabled = contactInput?.text.toString().length > 0 && phoneInput?.text.toString().length > 0 && s.toString().length > 0 && areaInput?.text.toString().length > 0
      }

      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    })
    areaInput?.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable) {
        confirmButton!!.isEnabled = contactInput?.text.toString().length > 0 && phoneInput?.text.toString().length > 0 && detailedAddressInput?.text.toString().length > 0 && s.toString().length > 0
      }

      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    })
  }

}
