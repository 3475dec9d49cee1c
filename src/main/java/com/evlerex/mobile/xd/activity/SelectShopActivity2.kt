/*
 * Lets the user pick a shop from a searchable list and records the choice in
 * XdGlobalDefines.currentShop before finishing, with no Intent result. Every onResume posts to the
 * stores URL with an empty keyword. If the reply is SUCCESS with at least one shop, it replaces
 * storeList and shows it. Typing in the search box rebuilds fieldStoreList from storeList and
 * shows that list instead, and tapping the back area just finishes.
 */
package com.evlerex.mobile.xd.activity

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.base.BaseActivity
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.common.util.FinalDatas
import com.evlerex.mobile.common.util.Urls
import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.XdGlobalDefines
import com.evlerex.mobile.xd.adapter.SelectShopAdapter
import com.evlerex.mobile.xd.fragment.LoadingFragment
import com.evlerex.mobile.xd.model.ShopInfo

class SelectShopActivity2 : BaseActivity() {

    /**
     * Holds the full list from the last non-empty successful load, and the search filter always
     * reads from it.
     */
    var storeList: ArrayList<ShopInfo> = ArrayList()
    /**
     * Reused on every keystroke: it is cleared, refilled and handed to the adapter as its data.
     */
    var fieldStoreList: ArrayList<ShopInfo> = ArrayList()
    val adapter: SelectShopAdapter = SelectShopAdapter(this)
    var loading : LoadingFragment = LoadingFragment ()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xd_activity_select_shop2)
        initView()

    }

    override fun onResume() {
        super.onResume()
        // Reloads with an empty keyword every time the screen comes back to the foreground.
        searchStore("",beId)
    }
    private fun initView(){

        adapter.mOnButtonClickListener= object :SelectShopAdapter.OnButtonClickListener{
            override fun onItemClick(shop: ShopInfo) {
                // The selection goes back through this shared global, so any screen that reads it
                // after this activity finishes sees the chosen shop.
                XdGlobalDefines.currentShop = shop
                finish()
            }
        }
        findViewById<RecyclerView>(R.id.xd_select_shop_list)!!.adapter = adapter
        // A grid with one column gives a single vertical list.
        findViewById<RecyclerView>(R.id.xd_select_shop_list)!!.layoutManager =
                GridLayoutManager(this, 1)
        findViewById<ConstraintLayout>(R.id.xd_select_shop_back_layout).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })

        findViewById<EditText>(R.id.select_shop_ed).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                fieldStoreList.clear()
                storeList.forEach { shopinfo ->
                    if(shopinfo.name.contains(s.toString())||shopinfo.code.contains(s.toString()) ){
                        fieldStoreList.add(shopinfo)
                    }
                }
                adapter.data = (fieldStoreList)
                adapter.notifyDataSetChanged()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

    }


    private fun searchStore(s:String,beId:String){

                OkGo.post<V3Response<ArrayList<ShopInfo>>>(Urls.GET_STORES)
                        .tag((this))
                        .headers("beId", beId)
                        .headers("Authorization", FinalDatas.TOKEN)
                        .headers("Content-Type", "application/x-www-form-urlencoded")
                        .params("keyword",s)
                        .execute(object : TzJsonCallback<V3Response<ArrayList<ShopInfo>>>(this, object : TypeReference<V3Response<ArrayList<ShopInfo>>>() {}, loadingDialog) {

                            // A failed or non-SUCCESS reply does nothing, so any list already
                            // shown stays.
                            override fun onSuccess(response: Response<V3Response<ArrayList<ShopInfo>>>?) {
                                super.onSuccess(response)
                                val data = response?.body()
                                if (data?.returnObject == null || !data.result.equals("SUCCESS")){
                                }else{
                                  // An empty list is ignored too and the previous shops stay. A
                                  // non-empty list replaces the shown data even when the search
                                  // box holds text, because the filter is not run again here.
                                  if(data.returnObject!!.size >0) {
                                      storeList = data.returnObject!!
                                      adapter.data = (storeList)
                                      adapter.notifyDataSetChanged()
                                  }
                                    }
                            }

                        })

    }



}
