/*
 * Lets the user pick a shipping address for a B2B order preview and returns it to
 * OrderPreviewActivity. Creation reads the skip flag, token, order preview and previous selection,
 * then builds the list. Every resume refetches the store's addresses, moves default ones to the
 * front and marks the one matching the previous selection as in use. Back press, the back button,
 * a row's "use this" action and the skip flag each start OrderPreviewActivity with orderPreview
 * and an address, then finish this screen. initBasic must run before initOtherView and any fetch,
 * since both use activity and loadingDialog.
 */
package cn.daldano.mobileplatform.activity.b2b.secondary

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Toast

import cn.daldano.mobileplatform.R
import cn.daldano.mobileplatform.adapter.b2b.OrderAddressAdapter
import com.evlerex.mobile.common.model.V3Response
import cn.daldano.mobileplatform.model.b2b.Address
import cn.daldano.mobileplatform.model.b2b.OrderPreview
import cn.daldano.mobileplatform.util.AdapterCallBack
import cn.daldano.mobileplatform.util.DisplayUtil
import cn.daldano.mobileplatform.util.RecyclerViewDivider

import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback

import es.dmoral.toasty.Toasty

class OrderAddressActivity : AppCompatActivity() {
    private lateinit var activity: AppCompatActivity
    private lateinit var adapter: OrderAddressAdapter
    private lateinit var fab: FloatingActionButton
    private lateinit var loadingDialog: MaterialDialog
    private lateinit var nsv: NestedScrollView
    private lateinit var orderPreview: OrderPreview
    private lateinit var previousSelectedAddress: Address
    private lateinit var recyclerView: RecyclerView
    private var token: String? = null

    /**
     * When "Y", the fetch returns to the preview as soon as the previous selection is found in the
     * list, without waiting for the user.
     */
    private var shouldSkip: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_b2b_address)

        shouldSkip = intent.getStringExtra("shouldSkip")

        // Order matters: initOtherView and getAddresses read the lateinit activity and
        // loadingDialog that initBasic assigns.
        initBasic()
        initOtherView()
    }

    override fun onResume() {
        super.onResume()
        // Fetching on every resume refreshes the list after returning from AddressAddActivity or
        // AddressEditActivity.
        getAddresses()
    }

    /**
     * Once a fetch has matched it, previousSelectedAddress is the list's own instance, flagged in
     * use.
     */
    override fun onBackPressed() {
        val intent = Intent(activity, OrderPreviewActivity::class.java)
        intent.putExtra("orderPreview", orderPreview)
        intent.putExtra("intentAddress", previousSelectedAddress)
        startActivity(intent)
        activity.finish()
    }

    private fun getAddresses() {
        OkGo.get<V3Response<List<Address>>>("https://b2b.example/hwb2b/api/v1/store/addresses/")
                .tag(this)
                .headers("Authorization", token)
                .headers("Accept", "application/json")
                .execute(object : TzJsonCallback<V3Response<List<Address>>>(
                        this,
                        object : TypeReference<V3Response<List<Address>>>() {},
                        loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<List<Address>>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        var len = 0
                        // len stays 0 when the body is null or returnObject is not a List, so
                        // those cases end in the warning toast.
                        if (body?.returnObject is List<*>) {
                            len = (body?.returnObject as List<*>).size
                        }
                        if (len > 0) {
                            // The cast requires a mutable list, because the loop below reorders it
                            // in place.
                            val returnObject = body!!.returnObject as MutableList<Address>
                            // move default addresses to the front
                            for (i in 0 until returnObject.size) {
                                val address = returnObject[i]
                                // Each default is removed and reinserted at index 0, which shifts
                                // only elements already visited, so none is skipped. For [A, B*,
                                // C*], i=1 gives [B, A, C] and i=2 gives [C, B, A]: the last
                                // default ends up first.
                                if (address.isDefault == "Y") {
                                    returnObject.remove(address)
                                    returnObject.add(0, address)
                                }
                            }
                            adapter.addresses = returnObject
                            adapter.notifyDataSetChanged()
                            // Scrolling to the top keeps the defaults just moved to the front in
                            // view.
                            nsv.scrollTo(0, 0)

                            for (i in 0 until adapter.addresses.size) {
                                // The match is by code, so it finds the address even though the
                                // list holds different objects from the intent extra.
                                if (adapter.addresses[i].code == previousSelectedAddress.code) {
                                    adapter.addresses[i].isInUse = "Y"
                                    adapter.notifyDataSetChanged()
                                    // Keeping the list's instance means later exits pass the
                                    // address flagged with isInUse "Y".
                                    previousSelectedAddress = adapter.addresses[i]

                                    if (shouldSkip == "Y") {
                                        val intent = Intent(activity, OrderPreviewActivity::class.java)
                                        intent.putExtra("orderPreview", orderPreview)
                                        intent.putExtra("intentAddress", previousSelectedAddress)
                                        startActivity(intent)
                                        activity.finish()
                                    }
                                }
                            }
                        } else {
                            // The warning, which says the user has no shipping address, is the
                            // only feedback for an empty or unusable response.
                            Toasty.warning(activity, "你没有收货地址", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
    }

    protected fun initOtherView() {
        // back button
        findViewById<View>(R.id.b2b_address_back_button).setOnClickListener {
            val intent = Intent(activity, OrderPreviewActivity::class.java)
            intent.putExtra("orderPreview", orderPreview)
            intent.putExtra("intentAddress", previousSelectedAddress)
            startActivity(intent)
            activity.finish()
        }

        // Both casts throw if the starting intent lacks these extras, so callers must supply
        // orderPreview and selectedAddress.
        orderPreview = intent.getSerializableExtra("orderPreview") as OrderPreview
        previousSelectedAddress = intent.getSerializableExtra("selectedAddress") as Address

        fab = findViewById(R.id.b2b_address_fab)
        fab.setOnClickListener {
            val intent = Intent(activity, AddressAddActivity::class.java)
            startActivity(intent)
        }
        // A long press hides the button until the next upward or idle scroll shows it again.
        fab.setOnLongClickListener {
            fab.hide()
            true
        }

        adapter = OrderAddressAdapter(activity)
        adapter.setAdapterCallBack(object : AdapterCallBack {
            override fun startCallBack(view: View, o: Any?) {
                val address = o as Address
                // "Use this" returns the tapped address. Edit opens the editor without finishing,
                // so the onResume fetch reloads the list on return.
                if (view.id == R.id.b2b_address_use_this) {
                    val intent = Intent(activity, OrderPreviewActivity::class.java)
                    intent.putExtra("orderPreview", orderPreview)
                    intent.putExtra("intentAddress", address)
                    startActivity(intent)
                    activity.finish()
                } else if (view.id == R.id.b2b_address_edit) {
                    val intent = Intent(activity, AddressEditActivity::class.java)
                    intent.putExtra("ADDRESS", address)
                    intent.putExtra("orderPreview", orderPreview)
                    startActivity(intent)
                }
            }
        })

        // recycler view
        recyclerView = findViewById(R.id.b2b_address_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The divider thickness is 0 dp, in grey.
        recyclerView.addItemDecoration(RecyclerViewDivider(this, LinearLayoutManager.VERTICAL
                , DisplayUtil.dip2px(this, 0F)
                , ContextCompat.getColor(this, R.color.grey_300)))
        recyclerView.adapter = adapter

        nsv = findViewById(R.id.b2b_nested_scroll_view)
        nsv.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            if (scrollY > oldScrollY) {
                fab.hide()
            } else {
                fab.show()
            }
        })
    }

    protected fun initBasic() {
        activity = this@OrderAddressActivity
        // If no token is stored, an empty string is sent as the Authorization header.
        token = getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", "")

        // material dialog
        loadingDialog = MaterialDialog.Builder(activity)
                .customView(R.layout.loading_nougat, false)
                .build()
        // This dialog is handed to each request's callback, and neither back nor an outside touch
        // can dismiss it.
        loadingDialog.setCancelable(false)
        loadingDialog.setCanceledOnTouchOutside(false)

    }
}
