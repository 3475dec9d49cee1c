/*
 * MainActivity is the main screen: a bottom tab bar with three or four tabs sits under a
 * collapsing app bar, and the activity also binds a POS service and listens for finished
 * downloads. In onCreate, initView looks up the views, then initViewPlus builds the tabs and
 * installs the listeners. The tab count depends on the "enterpriseId" stored in the "login"
 * preferences. The tab listener writes currentPosition and calls switchContent, which swaps
 * fragments inside main_content and records the visible one in mFragment; the app bar offset
 * listener reads currentPosition to decide whether to hide the tab bar and how far to cross-fade
 * the two index toolbars. onDestroy undoes the receiver registration and the service binding made
 * in onCreate.
 */
package cn.daldano.mobileplatform.activity.foundation

import android.app.DownloadManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.support.constraint.ConstraintLayout
import android.support.design.widget.AppBarLayout
import android.support.design.widget.AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
import android.support.design.widget.AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
import android.support.design.widget.AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import cn.daldano.mobileplatform.R
import cn.daldano.mobileplatform.activity.foundation.secondary.ScanActivity
import cn.daldano.mobileplatform.broadcastReceiver.DownloadCompleteReceiver
import cn.daldano.mobileplatform.fragment.ContactFragment
import cn.daldano.mobileplatform.fragment.IndexFragment
import cn.daldano.mobileplatform.fragment.IndividualFragment
import cn.daldano.mobileplatform.fragment.NotificationFragment2
import cn.daldano.mobileplatform.widget.ClearEditText

import com.afollestad.materialdialogs.MaterialDialog
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.PosBinder
import com.evlerex.mobile.common.service.TzService

class MainActivity : AppCompatActivity() {
    /**
     * self is set to the instance in onCreate, and the back dialog uses it to finish the activity.
     */
    companion object {
        @JvmField
        var self: AppCompatActivity? = null
    }

    private var appbar: AppBarLayout? = null
    private var collapsingBar: CollapsingToolbarLayout? = null
    private var toolbar1: LinearLayout? = null
    private var search: EditText? = null
    private var fastScan: ImageView? = null
    private var fastPay: ImageView? = null
    private var fastSearch: ImageView? = null
    private var fastReload: ImageView? = null
    private var contactSearch: ClearEditText? = null
    /**
     * True only while the index tab's app bar sits at zero offset. The offset listener records it
     * only while tab 0 is current, and returning to tab 0 reads it to restore expanded or
     * collapsed without animation. It starts null and is set to true at the end of initViewPlus.
     */
    private var isIndexExpanded: Boolean? = null
    /**
     * Index of the selected tab as reported by the bottom navigation. Positions shift with the tab
     * count: without an enterprise id there are three tabs, so position 2 is the individual tab
     * rather than contacts.
     */
    private var currentPosition: Int = 0
    private var previousPosition: Int = 0
    /**
     * Fragment currently shown in main_content. switchContent hides it before showing another, so
     * it must be set before the first tab change.
     */
    private var mFragment: Fragment? = null
    private var bottomNavigation: AHBottomNavigation? = null
    private var normalScan: View? = null
    /**
     * Holds the quick action icons (scan, pay, search, reload) that fade in as the index app bar
     * collapses, and stays visible on the notification and individual tabs.
     */
    private var toolbar2: ConstraintLayout? = null
    /**
     * Search and refresh bar shown only while the contacts tab is selected.
     */
    private var toolbarContact: LinearLayout? = null

    //上面Toolbar按钮的切换动画


    fun setToolbar2Alpha(alpha: Int) {
        // Each drawable is mutated before its alpha changes, so the new alpha stays on this view's
        // drawable instead of the state shared by every drawable loaded from the same resource.
        // Callers pass values from 0 to 255.
        val fastScanDrawable = fastScan!!.drawable
        val fastPayDrawable = fastPay!!.drawable
        val fastSearchDrawable = fastSearch!!.drawable
        val fastReloadDrawable = fastReload!!.drawable
        fastScanDrawable.mutate()
        fastPayDrawable.mutate()
        fastSearchDrawable.mutate()
        fastReloadDrawable.mutate()
        fastScanDrawable.alpha = alpha
        fastPayDrawable.alpha = alpha
        fastSearchDrawable.alpha = alpha
        fastReloadDrawable.alpha = alpha
    }



    //Pos service
    var posBound = false
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected. It is public so other code
     * can reach the bound service through it.
     */
    var posBinder: PosBinder? = null

    /**
     * POS 服务绑定事件回调
     */
    interface OnPosServiceConnectionListener {
        /**
         * Called each time onServiceConnected runs, after posBinder, the global service and
         * posBound have been updated.
         */
        fun onConnection()
    }

    /**
     * initService replaces this with a no-op listener. Code that wants the connection callback
     * must assign its own listener after onCreate but before the connection arrives.
     */
    var mOnPosServiceConnectionListener: OnPosServiceConnectionListener? = null

    // Registered in onCreate and unregistered in onDestroy.
    private val downloadCompleteReceiver = DownloadCompleteReceiver()

    /**
     * Moves the bind result into posBinder, GlobalDefines and posBound. The listener runs last, so
     * it already sees a ready service.
     */
    private val posServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            Log.e("LoginActivity", "onServiceConnected:")
            // The cast throws ClassCastException if TzService returns any binder other than a
            // PosBinder.
            posBinder = iBinder as PosBinder
            GlobalDefines.setTzService(posBinder?.service)
            posBound = true

            if (mOnPosServiceConnectionListener != null) {
                mOnPosServiceConnectionListener?.onConnection()
            }
        }

        // Android delivers this only when the service connection drops unexpectedly, not on
        // unbindService. Resetting posBound lets a later initService call bind again.
        override fun onServiceDisconnected(componentName: ComponentName) {
            posBinder = null
            GlobalDefines.setTzService(null)
            posBound = false
        }
    }

    /**
     * Binds TzService with BIND_AUTO_CREATE unless already bound. Binding is asynchronous, so
     * posBinder stays null until onServiceConnected runs on a later main-thread pass.
     */
    private fun initService() {
        if (!posBound) {
            val serviceIntent = Intent(this, TzService::class.java)
            bindService(serviceIntent, posServiceConnection, Context.BIND_AUTO_CREATE)
        }
        mOnPosServiceConnectionListener = object : OnPosServiceConnectionListener {

            override fun onConnection() {

            }
        }
    }





    /**
     * setContentView has to precede initView, because every lookup there needs the inflated
     * layout, and initViewPlus needs the views initView found.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        self = this
        setContentView(R.layout.activity_main)

        initView()
        initViewPlus()


        //得到状态栏高度
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the system dimension is missing, and the height then falls
        // back to 0.
        val statusBarHeight = if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0


        // The height is stored as a string in the "common" preferences, for example 72 px becomes
        // "72", so readers must parse it back to a number.
        getSharedPreferences("common", Context.MODE_PRIVATE).edit().putString("statusBarHeight", "" + (statusBarHeight)).apply()

        //注册下载完成广播帧听工具
        val completeIntentFilter = IntentFilter()
        // Picks up the system DownloadManager broadcast sent when any download finishes.
        completeIntentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        registerReceiver(downloadCompleteReceiver, completeIntentFilter)

        initService()

        // Every creation of this activity empties the whole "storeInfo" preferences file.
        getSharedPreferences("storeInfo",Context.MODE_PRIVATE).edit().clear().apply()
    }


    /**
     * Each cast throws if an id is missing from activity_main or names a view of another type.
     */
    private fun initView() {
        appbar = findViewById(R.id.main_appbar) as AppBarLayout
        collapsingBar = findViewById(R.id.main_collapsing_bar) as CollapsingToolbarLayout
        toolbar1 = findViewById(R.id.main_toolbar_1) as LinearLayout
        toolbar2 = findViewById(R.id.main_toolbar_2) as ConstraintLayout
        toolbarContact = findViewById(R.id.main_toolbar_contact) as LinearLayout
        search = findViewById(R.id.main_search) as EditText
        fastScan = findViewById(R.id.main_fast_scan) as ImageView
        fastPay = findViewById(R.id.main_fast_pay) as ImageView
        fastSearch = findViewById(R.id.main_fast_search) as ImageView
        fastReload = findViewById(R.id.main_fast_reload) as ImageView
        contactSearch = findViewById(R.id.main_contact_search) as ClearEditText
        bottomNavigation = findViewById(R.id.main_bottom_navigation) as AHBottomNavigation
        normalScan = findViewById(R.id.normal_scan)
    }

    /**
     * The enterprise id is read once, and both listeners close over it. A change of login only
     * affects the tabs after the activity is recreated.
     */
    private fun initViewPlus() {
        val user = getSharedPreferences("login", Context.MODE_PRIVATE).getString("user", "")
        // The key is the user string with "enterpriseId" appended, for example user "u1" reads
        // "u1enterpriseId". A missing user yields the key "enterpriseId".
        val enterpriseId = getSharedPreferences("login", Context.MODE_PRIVATE).getString(user + "enterpriseId", "")


        //得到actionbar的长度
        val tv = TypedValue()
        val actionBarHeight: Int
        // If the theme lacks actionBarSize, the height is 0, the threshold below becomes 0, and
        // any scroll on those tabs hides the tab bar.
        if (theme.resolveAttribute(R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
        } else {
            actionBarHeight = 0
        }


        // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
        // collapses, down to -totalScrollRange.
        appbar!!.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (enterpriseId.isEmpty()) {//没有商家Id,操作变得简单
                // Only the notification tab hides the tab bar on scroll. With actionBarHeight 168
                // px the threshold is 84: an offset of -80 restores the bar and -90 hides it.
                if (currentPosition == 1 && Math.abs(verticalOffset) <= actionBarHeight / 2) {
                    bottomNavigation!!.restoreBottomNavigation(true)
                } else if (currentPosition == 1 && Math.abs(verticalOffset) > actionBarHeight / 2) {
                    bottomNavigation!!.hideBottomNavigation(true)
                }

            } else { //有商家Id
                // With an enterprise id, the contacts tab at position 2 hides and restores the tab
                // bar the same way.
                if ((currentPosition == 1 || currentPosition == 2) && Math.abs(verticalOffset) <= actionBarHeight / 2) {
                    bottomNavigation!!.restoreBottomNavigation(true)
                } else if ((currentPosition == 1 || currentPosition == 2) && Math.abs(verticalOffset) > actionBarHeight / 2) {
                    bottomNavigation!!.hideBottomNavigation(true)
                }

            }

            // The fade below is only for the index tab, whose app bar is tall enough to collapse.
            if (currentPosition != 0)
                return@OnOffsetChangedListener

            isIndexExpanded = Math.abs(verticalOffset) == 0
            // The ratio gives a cross-fade. With totalScrollRange 400 and offset -100 the ratio is
            // 0.25, so toolbar1 gets alpha (1 - 0.5) * 255 = 127. At offset -300 the ratio is
            // 0.75, so toolbar2 gets (1.5 - 1) * 255 = 127. If the range is 0, the ratio is NaN,
            // which fails the test and gives toolbar2 alpha 0.
            val alpha = Math.abs(verticalOffset).toFloat() / appBarLayout.totalScrollRange
            if (alpha <= 0.5) {
                toolbar1!!.visibility = View.VISIBLE
                toolbar2!!.visibility = View.GONE
                setToolbar1Alpha(((1 - alpha * 2) * 255).toInt())
            } else {
                toolbar1!!.visibility = View.GONE
                toolbar2!!.visibility = View.VISIBLE
                setToolbar2Alpha(((2 * alpha - 1) * 255).toInt())
            }
        })

        //BottomNavigationBar
        val item1 = AHBottomNavigationItem(R.string.main_bottom_tab_1, R.drawable.ic_home_white, R.color.blue_grey_800)
        val item2 = AHBottomNavigationItem(R.string.main_bottom_tab_2, R.drawable.ic_notifications_white, R.color.green_700)
        val item3 = AHBottomNavigationItem(R.string.main_bottom_tab_3, R.drawable.ic_group_white_24px, R.color.amber_800)
        val item4 = AHBottomNavigationItem(R.string.main_bottom_tab_4, R.drawable.ic_person_white, R.color.blue_700)


        // Insertion order fixes the tab positions. Item3 is only added with an enterprise id, so
        // otherwise item4 takes position 2, and that is why there are two listener variants below.
        bottomNavigation!!.addItem(item1)
        bottomNavigation!!.addItem(item2)
        if (enterpriseId.isNotEmpty())
            bottomNavigation!!.addItem(item3)
        bottomNavigation!!.addItem(item4)

        // Scroll-driven sliding of the tab bar starts off. Only the tabs that scroll content
        // switch it back on.
        bottomNavigation!!.setBehaviorTranslationEnabled(false)
        bottomNavigation!!.isColored = true

        bottomNavigation!!.setNotificationBackgroundColor(ContextCompat.getColor(this, R.color.orange_a700))
        bottomNavigation!!.setTitleTextSizeInSp(11f, 11f)
        //End



        //Fragment
        val indexFragment = IndexFragment.newInstance()
        // Each fragment is created once and reused for the life of the activity. switchContent
        // adds a fragment on its first use and only hides or shows it after that.
        val notificationFragment2 = NotificationFragment2.newInstance()
        val contactFragment = ContactFragment.newInstance()
        val individualFragment = IndividualFragment.newInstance()
        //End

        if (enterpriseId.isNotEmpty()) {
            // Positions 0 to 3 map to index, notification, contacts and individual. Each branch
            // sets the app bar height, scroll flags, status bar and bar colours, and toolbar
            // visibility, then switches the fragment. Returning true tells the navigation to
            // accept the selection.
            bottomNavigation!!.setOnTabSelectedListener(AHBottomNavigation.OnTabSelectedListener { position, wasSelected ->
                previousPosition = currentPosition
                currentPosition = position
                if (position == 0) {
                    // The !! relies on isIndexExpanded being set before any selection, which
                    // happens at the end of initViewPlus.
                    if (isIndexExpanded!!) {
                        appbar!!.setExpanded(true, false)
                    } else
                        appbar!!.setExpanded(false, false)

                    bottomNavigation!!.setBehaviorTranslationEnabled(false)
                    (appbar!!.layoutParams as android.support.design.widget.CoordinatorLayout.LayoutParams).height = resources.getDimension(R.dimen.toolbarExpandHeight).toInt()

                    // Window.statusBarColor exists only from API 21, so older devices keep their
                    // default status bar colour.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = ContextCompat.getColor(this, R.color.blue_grey_800_darker)
                    }
                    collapsingBar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_grey_800))
                    collapsingBar!!.setContentScrimColor(ContextCompat.getColor(this, R.color.blue_grey_800))

                    val collasp_param = collapsingBar!!.layoutParams as AppBarLayout.LayoutParams
                    // The same three flags are reapplied on every tab, and layoutParams is
                    // reassigned so the change takes effect.
                    collasp_param.scrollFlags = SCROLL_FLAG_SCROLL or SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or SCROLL_FLAG_SNAP
                    collapsingBar!!.layoutParams = collasp_param
                    switchContent(indexFragment)
                    toolbarContact!!.visibility = View.GONE
                }
                if (position == 1) {
                    // Tabs other than index force the bar expanded and shrink it to a fixed 56 dp,
                    // for example 168 px at density 3.0.
                    appbar!!.setExpanded(true, false)

                    bottomNavigation!!.setBehaviorTranslationEnabled(true)
                    val toolbarHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56f, resources.displayMetrics).toInt()

                    val lp = appbar!!.layoutParams as android.support.design.widget.CoordinatorLayout.LayoutParams
                    lp.height = toolbarHeight
                    appbar!!.layoutParams = lp

                    val collasp_param = collapsingBar!!.layoutParams as AppBarLayout.LayoutParams
                    collasp_param.scrollFlags = SCROLL_FLAG_SCROLL or SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or SCROLL_FLAG_SNAP
                    collapsingBar!!.layoutParams = collasp_param
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = ContextCompat.getColor(this, R.color.green_700_darker)
                    }
                    collapsingBar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.green_700))
                    collapsingBar!!.setContentScrimColor(ContextCompat.getColor(this, R.color.green_700))

                    toolbar1!!.visibility = View.GONE
                    toolbar2!!.visibility = View.VISIBLE
                    toolbarContact!!.visibility = View.GONE
                    // The alphas are reset explicitly because the index tab may have left both
                    // toolbars half faded, and the mutated drawables keep whatever alpha they were
                    // last given.
                    setToolbar1Alpha(0)
                    setToolbar2Alpha(255)
                    switchContent(notificationFragment2)
                }
                if (position == 2) {
                    appbar!!.setExpanded(true, false)

                    bottomNavigation!!.setBehaviorTranslationEnabled(false)
                    val toolbarHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56f, resources.displayMetrics).toInt()

                    val lp = appbar!!.layoutParams as android.support.design.widget.CoordinatorLayout.LayoutParams
                    lp.height = toolbarHeight
                    appbar!!.layoutParams = lp

                    val collasp_param = collapsingBar!!.layoutParams as AppBarLayout.LayoutParams
                    collasp_param.scrollFlags = SCROLL_FLAG_SCROLL or SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or SCROLL_FLAG_SNAP
                    collapsingBar!!.layoutParams = collasp_param
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = ContextCompat.getColor(this, R.color.amber_700_darker)
                    }
                    collapsingBar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.amber_700))
                    collapsingBar!!.setContentScrimColor(ContextCompat.getColor(this, R.color.amber_700))

                    // The contacts tab replaces both index toolbars with toolbarContact, so both
                    // fade targets are zeroed.
                    toolbar1!!.visibility = View.GONE
                    toolbar2!!.visibility = View.GONE
                    setToolbar1Alpha(0)
                    setToolbar2Alpha(0)
                    toolbarContact!!.visibility = View.VISIBLE
                    switchContent(contactFragment)
                }
                if (position == 3) {
                    appbar!!.setExpanded(true, false)

                    bottomNavigation!!.setBehaviorTranslationEnabled(false)
                    val toolbarHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56f, resources.displayMetrics).toInt()
                    val lp = appbar!!.layoutParams as android.support.design.widget.CoordinatorLayout.LayoutParams
                    lp.height = toolbarHeight
                    appbar!!.layoutParams = lp
                    val collasp_param = collapsingBar!!.layoutParams as AppBarLayout.LayoutParams
                    collasp_param.scrollFlags = SCROLL_FLAG_SCROLL or SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or SCROLL_FLAG_SNAP
                    collapsingBar!!.layoutParams = collasp_param
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = ContextCompat.getColor(this, R.color.blue_700_darker)
                    }
                    collapsingBar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_700))
                    collapsingBar!!.setContentScrimColor(ContextCompat.getColor(this, R.color.blue_700))

                    toolbar1!!.visibility = View.GONE
                    toolbar2!!.visibility = View.VISIBLE
                    toolbarContact!!.visibility = View.GONE
                    setToolbar1Alpha(0)
                    setToolbar2Alpha(255)
                    switchContent(individualFragment)
                }
                true
            })
        } else {
            // Used when there is no enterprise id: positions 0 to 2 map to index, notification and
            // individual. Unlike the enterprise variant, the individual tab here enables tab bar
            // translation.
            bottomNavigation!!.setOnTabSelectedListener(AHBottomNavigation.OnTabSelectedListener { position, wasSelected ->
                previousPosition = currentPosition
                currentPosition = position
                if (position == 0) {
                    if (isIndexExpanded!!) {
                        appbar!!.setExpanded(true, false)
                    } else
                        appbar!!.setExpanded(false, false)

                    bottomNavigation!!.setBehaviorTranslationEnabled(false)
                    (appbar!!.layoutParams as android.support.design.widget.CoordinatorLayout.LayoutParams).height = resources.getDimension(R.dimen.toolbarExpandHeight).toInt()

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = ContextCompat.getColor(this, R.color.blue_grey_800_darker)
                    }
                    collapsingBar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_grey_800))
                    collapsingBar!!.setContentScrimColor(ContextCompat.getColor(this, R.color.blue_grey_800))

                    val collasp_param = collapsingBar!!.layoutParams as AppBarLayout.LayoutParams
                    collasp_param.scrollFlags = SCROLL_FLAG_SCROLL or SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or SCROLL_FLAG_SNAP
                    collapsingBar!!.layoutParams = collasp_param
                    switchContent(indexFragment)
                    toolbarContact!!.visibility = View.GONE
                }
                if (position == 1) {
                    appbar!!.setExpanded(true, false)

                    bottomNavigation!!.setBehaviorTranslationEnabled(true)
                    val toolbarHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56f, resources.displayMetrics).toInt()

                    val lp = appbar!!.layoutParams as android.support.design.widget.CoordinatorLayout.LayoutParams
                    lp.height = toolbarHeight
                    appbar!!.layoutParams = lp

                    val collasp_param = collapsingBar!!.layoutParams as AppBarLayout.LayoutParams
                    collasp_param.scrollFlags = SCROLL_FLAG_SCROLL or SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or SCROLL_FLAG_SNAP
                    collapsingBar!!.layoutParams = collasp_param
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = ContextCompat.getColor(this, R.color.green_700_darker)
                    }
                    collapsingBar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.green_700))
                    collapsingBar!!.setContentScrimColor(ContextCompat.getColor(this, R.color.green_700))

                    toolbar1!!.visibility = View.GONE
                    toolbar2!!.visibility = View.VISIBLE
                    toolbarContact!!.visibility = View.GONE
                    setToolbar1Alpha(0)
                    setToolbar2Alpha(255)
                    switchContent(notificationFragment2)
                }
                if (position == 2) {
                    appbar!!.setExpanded(true, false)

                    bottomNavigation!!.setBehaviorTranslationEnabled(true)
                    val toolbarHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56f, resources.displayMetrics).toInt()
                    val lp = appbar!!.layoutParams as android.support.design.widget.CoordinatorLayout.LayoutParams
                    lp.height = toolbarHeight
                    appbar!!.layoutParams = lp
                    val collasp_param = collapsingBar!!.layoutParams as AppBarLayout.LayoutParams
                    collasp_param.scrollFlags = SCROLL_FLAG_SCROLL or SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or SCROLL_FLAG_SNAP
                    collapsingBar!!.layoutParams = collasp_param
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.statusBarColor = ContextCompat.getColor(this, R.color.blue_700_darker)
                    }
                    collapsingBar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_700))
                    collapsingBar!!.setContentScrimColor(ContextCompat.getColor(this, R.color.blue_700))

                    toolbar1!!.visibility = View.GONE
                    toolbar2!!.visibility = View.VISIBLE
                    toolbarContact!!.visibility = View.GONE
                    setToolbar1Alpha(0)
                    setToolbar2Alpha(255)
                    switchContent(individualFragment)
                }
                true
            })
        }

        //默认显示首页
        val transaction = supportFragmentManager.beginTransaction()
        // The index fragment is put in with replace so that mFragment has a fragment to hide on
        // the first switch.
        transaction.replace(R.id.main_content, indexFragment).commit()
        mFragment = indexFragment
        currentPosition = 0
        isIndexExpanded = true
        // currentPosition and isIndexExpanded are set before item 0 is selected, so any listener
        // that runs already sees valid state.
        bottomNavigation!!.setCurrentItem(0)


        //整体扫描复用
        normalScan!!.setOnClickListener {
            // Both the shared scan button and the fast scan icon open the same ScanActivity.
            val intent = Intent(this@MainActivity, ScanActivity::class.java)
            startActivity(intent)
        }
        //扫描
        fastScan!!.setOnClickListener {
            val intent = Intent(this@MainActivity, ScanActivity::class.java)
            startActivity(intent)
        }

        //刷新
        fastReload!!.setOnClickListener {
            // Reload acts only while the notification fragment is shown; switchContent also shows
            // the button only then.
            if (mFragment === notificationFragment2)
                notificationFragment2.reloadWebView()
        }

        //对联系人进行筛选
        contactSearch!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Broadcasts the whole current text, including "" after clearing, as extra "filters"
            // on action FILTER_CONTACTS. The broadcast goes through LocalBroadcastManager, so only
            // receivers in this process get it.
            override fun afterTextChanged(s: Editable) {
                val filters = s.toString()
                val intent = Intent("FILTER_CONTACTS")
                intent.putExtra("filters", filters)
                LocalBroadcastManager.getInstance(this@MainActivity).sendBroadcast(intent)
            }
        })

        toolbarContact!!.findViewById<View>(R.id.main_contact_refresh).setOnClickListener {
            // Clearing the field fires afterTextChanged, so an empty FILTER_CONTACTS broadcast
            // goes out before REFRESH.
            contactSearch!!.text!!.clear()
            val intent = Intent("REFRESH")
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        }


    }

    //管理Fragment的切换
    private fun switchContent(to: Fragment) {
        // Fragments are compared by reference. Reselecting the visible fragment starts no
        // transaction, and the first switch needs mFragment to be non-null.
        if (mFragment !== to) {
            val transaction = supportFragmentManager.beginTransaction()
            if (!to.isAdded) {
                transaction.hide(mFragment!!).add(R.id.main_content, to).commit()
            } else {
                transaction.hide(mFragment!!).show(to).commit()
            }
            mFragment = to
        }

        // The reload icon's visibility is recomputed on every call, even when the fragment did not
        // change.
        if (mFragment is NotificationFragment2) {
            fastReload!!.visibility = View.VISIBLE
        } else {
            fastReload!!.visibility = View.GONE
        }
    }

    /**
     * Fades the search field's background, its left and right compound drawables (indexes 0 and 2)
     * and its white text by the same alpha. A missing left or right drawable throws
     * NullPointerException.
     */
    fun setToolbar1Alpha(alpha: Int) {
        search!!.background.alpha = alpha
        search!!.compoundDrawables[0].alpha = alpha
        search!!.compoundDrawables[2].alpha = alpha
        search!!.setTextColor(Color.argb(alpha, 255, 255, 255))
    }

    override fun onResume() {
        super.onResume()
        // Reselecting the stored tab on resume brings the navigation highlight back in line with
        // the fragment being shown.
        bottomNavigation!!.currentItem = currentPosition
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * The receiver and the binding come from onCreate, so both are released here before
     * super.onDestroy.
     */
    override fun onDestroy() {
        unregisterReceiver(downloadCompleteReceiver)
        unbindService(posServiceConnection)
        super.onDestroy()
    }

    /**
     * Back press asks "Confirm exit app?" instead of closing at once. The dialog cannot be
     * cancelled by touching outside it or by pressing back, so only its two buttons close it, and
     * only the positive one finishes the activity.
     */
    override fun onBackPressed() {
        val dialog = MaterialDialog.Builder(this)
                .title("提示")
                .titleColorRes(R.color.orange_500)
                .content("确定退出应用?")
                .contentColorRes(R.color.grey_700)
                .backgroundColorRes(android.R.color.white)
                .positiveText("确定")
                .positiveColorRes(R.color.red_500)
                .negativeText("取消")
                .negativeColorRes(R.color.green_500)
                .onPositive { _, _ -> self!!.finish() }
                .onNegative { _, _ -> }
                .widgetColorRes(R.color.blue_500)
                .build()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }
}
