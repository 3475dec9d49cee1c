/*
 * Gives a drawer screen that only shows the general order layout with its toolbar wired into the
 * drawer. It loads no data; initOtherView is an empty hook.
 */
package cn.daldano.mobileplatform.activity.b2b

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View

import cn.daldano.mobileplatform.R

class StandardActivity : DrawerBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_b2b_order_general)

        val toolbar = findViewById<View>(R.id.b2b_order_general_toolbar) as Toolbar
        setSupportActionBar(toolbar)

        initDrawer(savedInstanceState, toolbar)

        initOtherView()
    }

    fun initOtherView() {

    }
}
