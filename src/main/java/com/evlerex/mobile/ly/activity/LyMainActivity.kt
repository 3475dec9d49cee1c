/*
 * Main screen that runs the base setup of session values and the loading dialog, then places a new
 * TaskFragment into the ly_main_fragment container with a single committed transaction.
 */
package com.evlerex.mobile.ly.activity

import android.os.Bundle

import com.evlerex.mobile.ly.R
import com.evlerex.mobile.ly.fragment.TaskFragment

class LyMainActivity : LyBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ly_activity_main)

        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        val fTask = TaskFragment.newInstance("", "")
        ft.add(R.id.ly_main_fragment, fTask)
        ft.commit()
    }

}
