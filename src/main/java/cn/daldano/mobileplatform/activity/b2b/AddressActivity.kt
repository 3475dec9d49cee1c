/*
 * Shows the signed-in store's delivery addresses in a drawer screen and lets the user add, edit,
 * delete or make one the default. getAddresses runs on every onResume and after each successful
 * delete or default change, so the list is rebuilt from the server rather than patched locally.
 * Adapter row clicks arrive through one AdapterCallBack that routes by view id. Every request
 * sends the inherited token as the Authorization header, is tagged with this activity and shares
 * the inherited loadingDialog.
 */
package cn.daldano.mobileplatform.activity.b2b

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Toast

import cn.daldano.mobileplatform.R
import cn.daldano.mobileplatform.activity.b2b.secondary.AddressAddActivity
import cn.daldano.mobileplatform.activity.b2b.secondary.AddressEditActivity
import cn.daldano.mobileplatform.adapter.b2b.AddressAdapter
import cn.daldano.mobileplatform.model.CodeAndDescriptionAndReason
import com.evlerex.mobile.common.model.V3Response
import cn.daldano.mobileplatform.model.b2b.Address
import cn.daldano.mobileplatform.util.AdapterCallBack
import cn.daldano.mobileplatform.util.DisplayUtil
import cn.daldano.mobileplatform.util.RecyclerViewDivider

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback

import es.dmoral.toasty.Toasty

import java.io.Serializable

class AddressActivity : DrawerBaseActivity() {

    private lateinit var fab: FloatingActionButton
    private var recyclerView: RecyclerView? = null
    private lateinit var adapter: AddressAdapter
    /**
     * Its scroll direction decides whether the add button is shown, and it is scrolled back to the
     * top after each reload.
     */
    private var nsv: NestedScrollView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_b2b_address)

        // The layout's back button and divider are hidden; navigation comes from the drawer set up
        // below.
        findViewById<View>(R.id.b2b_address_back_button).visibility = View.GONE
        findViewById<View>(R.id.b2b_address_divider).visibility = View.GONE

        val toolbar = findViewById<View>(R.id.b2b_order_general_toolbar) as Toolbar
        setSupportActionBar(toolbar)

        // Runs after setSupportActionBar so the drawer is given the toolbar that is already acting
        // as the action bar.
        initDrawer(savedInstanceState, toolbar)

        initOtherView()
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs on first display and when returning from the add or edit screens, so
        // changes made there appear without extra wiring.
        this.getAddresses()
    }

    protected fun initOtherView() {
        fab = findViewById(R.id.b2b_address_fab)
        fab.setOnClickListener {
            val intent = Intent(activity, AddressAddActivity::class.java)
            startActivity(intent)
        }

        // Returning true consumes the long press; the button stays hidden until the next upward or
        // non-downward scroll shows it again.
        fab.setOnLongClickListener {
            fab.hide()
            true
        }

        adapter = AddressAdapter(activity)
        // The callback receives the clicked child view and the row's item; the item is cast to
        // Address, so any other type would throw.
        adapter.setAdapterCallBack(object : AdapterCallBack {
            override fun startCallBack(v: View, obj: Any) {
                val address = obj as Address
                when (v.id) {
                    R.id.b2b_address_delete -> deleteAddress(address)
                    R.id.b2b_address_edit -> {
                        val intent = Intent(activity, AddressEditActivity::class.java)
                        // The edit screen receives the whole Address under the key "ADDRESS" as a
                        // Serializable extra.
                        intent.putExtra("ADDRESS", address as Serializable)
                        startActivity(intent)
                    }
                    R.id.b2b_address_set_default -> changeDefaultAddress(address)
                }
            }
        })

        recyclerView = findViewById(R.id.b2b_address_recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView?.addItemDecoration(RecyclerViewDivider(this, LinearLayoutManager.VERTICAL, DisplayUtil.dip2px(this, 0f), ContextCompat.getColor(this, R.color.grey_300)))
        recyclerView?.adapter = adapter

        nsv = findViewById(R.id.b2b_nested_scroll_view)
        nsv?.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // Scrolling down (scrollY growing) hides the button and any other change shows it,
                // so it reappears as soon as the user scrolls back up.
                if (scrollY > oldScrollY) {
                    fab.hide()
                } else {
                    fab.show()
                }
            }
        })
    }


    /**
     * Re-posts every field of the chosen address with isDefault forced to "Y", using the region
     * parts' codes rather than the objects.
     */
    private fun changeDefaultAddress(address: Address) {
        OkGo.post<V3Response<CodeAndDescriptionAndReason>>("https://shop.example/hwb2b/api/v1/store/addresses/")
                .tag(this)
                .params("addressPart1", address.addressPart1.code)
                .params("addressPart2", address.addressPart2.code)
                .params("addressPart3", address.addressPart3.code)
                .params("addressPart4", address.addressPart4)
                .params("code", address.code)
                .params("contact", address.contact)
                .params("contactMobilePhone", address.contactMobilePhone)
                .params("contactPhone", address.contactPhone)
                .params("isDefault", "Y")
                .headers("Authorization", this.token)
                .headers("Accept", "application/json")
                .execute(object : TzJsonCallback<V3Response<CodeAndDescriptionAndReason>>(this, ChangeDefaultAddressTypeReference(), loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<CodeAndDescriptionAndReason>>?) {
                        super.onSuccess(response)
                        val response1 = response?.body()

                        // Success needs both a non-null returnObject and result "SUCCESS";
                        // anything else, including a null body, shows the failure warning.
                        if (response1?.returnObject != null && response1.result.equals("SUCCESS")) {
                            Toasty.success(applicationContext, response1.returnObject?.description ?: "").show()

                            // Refetches so the new default moves to the top of the list.
                            getAddresses()
                        } else Toasty.warning(applicationContext, "修改失败").show()
                    }
                })
    }

    private fun deleteAddress(address: Address) {
        // The default address is refused locally and no request is sent; the user must first make
        // another address the default.
        if (address.isDefault == "Y") {
            Toasty.warning(baseContext, "默认地址不允许删除!\n如需删除, 请先设置其它地址为默认地址", Toast.LENGTH_LONG).show()
            return
        }

        // The address is identified only by its code, passed in the query string.
        OkGo.delete<V3Response<CodeAndDescriptionAndReason>>("https://shop.example/hwb2b/api/v1/store/addresses/?code=${address.code}")
                .tag(this)
                .headers("Authorization", this.token)
                .headers("Accept", "application/json")
                .execute(object : TzJsonCallback<V3Response<CodeAndDescriptionAndReason>>(this, DeleteAddressTypeReference(), loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<CodeAndDescriptionAndReason>>?) {
                        super.onSuccess(response)
                        val response1 = response?.body()

                        if (response1?.returnObject != null && response1.result.equals("SUCCESS")) {
                            Toasty.success(activity, response1.returnObject?.description ?: "").show()

                            getAddresses()
                        } else Toasty.warning(activity, "删除失败").show()
                    }


                })
    }

    /**
     * Loads all addresses, moves the default to the front, hands the list to the adapter and
     * scrolls to the top.
     */
    private fun getAddresses() {
        OkGo.get<V3Response<ArrayList<Address>>>("https://shop.example/hwb2b/api/v1/store/addresses/")
                .tag(this)
                .headers("Authorization", this.token)
                .headers("Accept", "application/json")
                .execute(object : TzJsonCallback<V3Response<ArrayList<Address>>>(this, AddressesTypeReference(), loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ArrayList<Address>>>?) {
                        super.onSuccess(response)
                        val response1 = response?.body()

                        if (response1?.returnObject != null && response1.result.equals("SUCCESS")) {
                            // This is the same list object as returnObject, so reordering it also
                            // reorders what the adapter receives below.
                            val addresses = response1.returnObject as java.util.ArrayList<Any?>
                            if ((response1.returnObject?.size ?: 0) > 0) {
                                // Move the default address to the top of the list
                                var address: Address
                                var i: Int = 0
                                // Example: [A, B(default), C]. At i=1, B is removed and put at
                                // index 0, giving [B, A, C]; i then becomes 2 and C is checked. If
                                // several addresses are marked "Y", the last one found ends up
                                // first.
                                while (i < addresses.size) {

                                    address = addresses[i] as Address

                                    if (address.isDefault == "Y") {
                                        addresses.remove(address)
                                        addresses.add(0, address)
                                    }
                                    ++i
                                }

                                adapter.setAddresses(response1.returnObject as java.util.ArrayList<Address>)
                                adapter.notifyDataSetChanged()
                                nsv!!.scrollTo(0, 0)
                            } else Toasty.warning(activity, "你没有收货地址").show()
                        } else Toasty.error(activity, "没有数据!").show()
                    }
                })
    }


}
