/*
 * Shows a searchable, paged list of lookup values for the category in the starting intent's "key"
 * extra, and returns the tapped row to the caller as JSON. Every load goes through reqGetConfig,
 * which posts the category, the current search text and the page number to the getconfig endpoint.
 * Its success callback turns the category's part of the reply into FieldBo rows and passes them to
 * reloadRecycler, which replaces the list on page 1 and appends on later pages. The fields page,
 * currentKeyCode, isRequest and isAll are shared by these callbacks: resume and cancel reset all
 * of them, a submitted search resets paging, and scrolling to the last row asks for the next page
 * only while no request is running and more data may exist.
 */
package com.evlerex.mobile.md.activity.item

import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.MdBaseActivity
import com.evlerex.mobile.md.adapter.item.NewItemSearchAdapter
import com.evlerex.mobile.md.constant.Constant
import com.evlerex.mobile.common.model.FieldBo
import com.evlerex.mobile.md.module.config.ConfigBo
import com.zaaach.alphamasklayout.AlphaMaskLayout
import es.dmoral.toasty.Toasty

class MdSearchActivity:MdBaseActivity() {
    /**
     * Read from the "key" extra in initView; reqGetConfig dereferences it with !!, so the activity
     * has to be started with that extra.
     */
    var key:String? = null
    // 是否在刷新
    var isRequest = false
    // 是否获取完全部数据
    var isAll = false
    //搜索框内容
    var currentKeyCode: String? = null
    /**
     * Starts empty; reloadRecycler either swaps its data for page 1 or appends later pages to it.
     */
    val adapter = NewItemSearchAdapter(this,ArrayList<FieldBo>())
    // 查询页数
    var page: Int =1
    /**
     * True only between the mask's show-finished and hide-finished callbacks, so hideMask is
     * called only after the mask has finished showing.
     */
    var maskFlag = false
    /**
     * Sent as the request's modelId, so the server receives this activity's simple class name.
     */
    private val tag = javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_search)
        initView()
        initEvent()
    }

    /**
     * Runs after onCreate and on every return to the foreground, so the first page is fetched here
     * and any earlier search text is dropped each time.
     */
    override fun onResume() {
        super.onResume()
        reload()

    }

    /**
     * Resets paging and search state to the unfiltered first page before fetching, so the request
     * carries a null keyCode and reloadRecycler replaces the list.
     */
    fun reload(){
        isRequest = false
        // 是否获取完全部数据
        isAll = false
        //搜索框内容
        currentKeyCode = null
        // 查询页数
        page =1
        reqGetConfig()
    }

    private fun initView(){
        val window = window
        val decorView = window.decorView
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older versions get just the
        // fullscreen layout flag.
        if (Build.VERSION.SDK_INT >= 23) {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }else{
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        // With no extras, both key and title stay null.
        key = intent.extras?.getString("key",null)
        title = intent.extras?.getString("title",null)
        val recycler = findViewById<RecyclerView>(R.id.md_search_recycle)
        // A span count of 1 gives a single-column list; both scroll listeners cast the layout
        // manager to GridLayoutManager, so changing its type breaks them.
        recycler.layoutManager = GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.md_search_recycle).adapter = adapter
        // 设置标题
        findViewById<TextView>(R.id.md_search_title).text = title
    }

    private fun initEvent(){
        // 打开搜索框
        findViewById<ImageView>(R.id.md_search_img).setOnClickListener(object :View.OnClickListener{
            // Swaps the title header for the search header, dims the list with the mask and brings
            // up the keyboard on the search field.
            override fun onClick(p0: View?) {
                findViewById<ConstraintLayout>(R.id.md_search_head_1).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.md_search_head_2).visibility = View.VISIBLE
                findViewById<AlphaMaskLayout>(R.id.md_search_mask_layout).showMask()
                showInput(findViewById<EditText>(R.id.md_search_edit))
            }
        })
        //返回键取消键
        findViewById<TextView>(R.id.md_search_cancel).setOnClickListener(object :View.OnClickListener{
        // Restores the title header, hides the mask only if it has finished showing, closes the
        // keyboard and reloads the unfiltered first page.
        override fun onClick(view: View?) {
            val clearView = findViewById<ConstraintLayout>(R.id.md_search_head_1)
            clearView.visibility = View.VISIBLE
            val titleView = findViewById<ConstraintLayout>(R.id.md_search_head_2)
            titleView.visibility = View.GONE
            if (maskFlag) {
                findViewById<AlphaMaskLayout>(R.id.md_search_mask_layout).hideMask()
            }
            hideInput()
            reload()
        }
    })

        //设置搜索框接口，接受键盘
        findViewById<EditText>(R.id.md_search_edit).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // 判断搜索框中框是否有回车事件发生
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A new search restarts at page 1 so that reloadRecycler replaces the current
                    // rows instead of appending to them.
                    isAll = false
                    page = 1

                    currentKeyCode = findViewById<EditText>(R.id.md_search_edit).text.toString()
                    reqGetConfig()


                }
                // Returning true consumes every editor action, not only search.
                return true
            }
        })

        findViewById<AlphaMaskLayout>(R.id.md_search_mask_layout).setOnAlphaFinishedListener(object:AlphaMaskLayout.OnAlphaFinishedListener{
            override fun onShowFinished() {
                maskFlag = true
            }

            override fun onHideFinished() {
                maskFlag = false
            }

        })


        // 退出此页面
        findViewById<ImageView>(R.id.md_search_back).setOnClickListener (object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

        adapter.mItemClickListener = object :NewItemSearchAdapter.OnItemClickListener{
            override fun onItemClick(view: View, field:FieldBo, position: Int) {
                // The tapped row is serialized to JSON and put on this activity's own launching
                // intent under "obj", which is then returned with Constant.ACTIVITY_SEARCH as the
                // result code.
                val jsonId =  JSONObject.toJSONString(field)
                intent.putExtra("obj",jsonId)
                // 第一个参数：需要返回的码，第二个参数：携带有返回数据的Intent
                this@MdSearchActivity.setResult(Constant.ACTIVITY_SEARCH, intent)
                // 结束掉当前活动
                finish()
            }
        }

        // 设置滑轮滚动动态事件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById<RecyclerView>(R.id.md_search_recycle).setOnScrollChangeListener(object :View.OnScrollChangeListener{
                override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                    val layoutManager = findViewById<RecyclerView>(R.id.md_search_recycle).layoutManager as GridLayoutManager
                    val lastPos = layoutManager.findLastVisibleItemPosition()
                    // Loads more only when the last adapter row is visible, the end has not been
                    // reached, no request is running and the list is not empty.
                    if (adapter.itemCount-1 == lastPos
                            && isAll == false
                            && isRequest == false
                            && adapter.itemCount > 0) {
                        // Integer division of the rows already shown; for example, with pageSize
                        // 20 and 40 rows shown, page = 40 / 20 + 1 = 3.
                        page = adapter.itemCount / pageSize + 1  // 页数递增，第一页，第二页...
                        reqGetConfig()
                    }
                }
            })
        } else {
            findViewById<RecyclerView>(R.id.md_search_recycle).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val lastPos = (recyclerView.layoutManager as GridLayoutManager).findLastVisibleItemPosition()
                    if (adapter.itemCount-1 == lastPos && isAll == false && isRequest == false && adapter.itemCount > 0) {
                        page = adapter.itemCount / pageSize + 1
                        reqGetConfig()
                    }
                }
            })
        }


    }


    // 调用接口
    private fun reqGetConfig(){

        // Builds a body with a one-element keys array and one keyCodes entry holding the category,
        // the search text and searchFlag "1", adds paging and identity fields, then posts it with
        // the Authorization header and tags the request with this activity.
        var keys = ArrayList<String>()
        // key itself is overwritten, so this request, the response branch that checks "tax" and
        // all later requests use "tax".
        if (key == "saletax") {
            key = "tax"
        }
        keys.add(key!!)
        //转json
        val keysJson = JSONArray.parseArray(JSONArray.toJSONString(keys))
        //keyCodes
        var keyCodes = JSONArray()
        var keyCode = JSONObject()
        keyCode.put("key",key)
        keyCode.put("keyCode",currentKeyCode)
        //标记为搜索
        keyCode.put("searchFlag","1")
        keyCodes.add(keyCode)

        val param = JSONObject()
        param.put("beId",beId)
        param.put("storeId",MdGlobalDefines.storeId)
        param.put("modelId", tag)
        param.put("personId", personId)
        param.put("termType", "M")
        param.put("version", "1")
        //分页，一页几条数据
        param.put("pageSize", pageSize.toString())
        //页数，第一页，第二页。。。
        param.put("page",page.toString())
        param.put("keys", keysJson)
        param.put("keyCodes",keyCodes)

        //发起请求
        OkGo.post<V3Response<ConfigBo>>("$webIscsUrl/mobile/index/getconfig").tag(this)
                .headers("Authorization",iscsToken)
                .upJson(param.toString())
                .execute(object :TzJsonCallback<V3Response<ConfigBo>>(this,
                        object : TypeReference<V3Response<ConfigBo>>() {},
                        loadingDialog) {

                    override fun onStart(request: Request<V3Response<ConfigBo>, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        // Set as the request starts, so the scroll listeners do not start a second
                        // page load while this one is running.
                        isRequest = true

                    }
                    override fun onSuccess(response: Response<V3Response<ConfigBo>>?) {
                        super.onSuccess(response)
                        val resp = response?.body()
                        // Rows are used only when the reply has a returnObject and result is
                        // "SUCCESS"; otherwise a warning toast shows returnTag, or an empty text
                        // if it is absent.
                        if(resp?.returnObject != null && resp.result == "SUCCESS"){
                            val returnObj  = resp.returnObject
                            //处理数据
                            //keyArray存放id和名称
                            var keyArray = ArrayList<FieldBo>()
                            // Only the branch that matches key runs; the tax rows are used as they
                            // are, while vend, region and division entries are mapped to FieldBo
                            // from their id and name pairs. Any other key leaves the list
                            // unchanged.
                            if (key == "tax") {
                                var taxs = returnObj!!.tax?.taxs ?: ArrayList()
                                reloadRecycler(taxs)
                            }

                            if (key == "vend") {
                                //设置厂商
                                for (item in returnObj!!.vend ?: ArrayList()) {
                                    keyArray.add(FieldBo(item.vendId,item.vendName))
                                }
                                reloadRecycler(keyArray)
                            }

                            if (key == "region") {
                                //区域
                                for (item in returnObj!!.region ?: ArrayList()) {
                                    keyArray.add(FieldBo(item.regionId,item.regionName))
                                }
                                reloadRecycler(keyArray)

                            }

                            if (key == "division") {
                                //部门
                                for (item in returnObj!!.division ?: ArrayList()) {
                                    keyArray.add(FieldBo(item.divisionId,item.divisionName))
                                }
                                reloadRecycler(keyArray)

                            }

                        }else{
                            Toasty.warning(this@MdSearchActivity, resp?.returnTag ?: "",Toast.LENGTH_LONG).show()
                        }
                    }

                    // Runs after both success and failure, so isRequest is always cleared and a
                    // fully shown mask is removed once a search gets its reply.
                    override fun onFinish() {
                        super.onFinish()
                        if (maskFlag) {
                            findViewById<AlphaMaskLayout>(R.id.md_search_mask_layout).hideMask()
                        }
                        isRequest = false
                    }

                })
    }

    // 重绘recycler
    private fun reloadRecycler(data:ArrayList<FieldBo>){
        // An empty first page clears the list, while an empty later page leaves the adapter's
        // current rows in place. Setting isAll stops further
        // scroll loads until reload or a new search resets it.
        if (data.size == 0) {
            Toasty.info(this, "无数据").show()
            if (page == 1) {
                this.adapter.data = data
                this.adapter.notifyDataSetChanged()
            }
            currentKeyCode = null
            isAll = true
            return
        }

        // 如果查询的数据未达到页大小，说明后面获取不到数据，将推断标志置为true
        if (data.size < pageSize) {
            isAll = true
        }

        // Page 1 makes the reply list itself the adapter's data; later pages are appended with
        // addData.
        if (page == 1) {
            this.adapter.data = data
            this.adapter.notifyDataSetChanged()
        } else {
            adapter.addData(data)
        }
    }



}
