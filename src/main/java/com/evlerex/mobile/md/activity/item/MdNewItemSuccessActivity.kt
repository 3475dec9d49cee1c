/*
 * Shows the result screen after an item is created, with a custom typeface on its message and four
 * actions. The "barCode" extra it was started with is passed on: to MdReplenishActivity by the
 * check button and to PrintAction by the print button. The new-item button opens MdNewItemActivity
 * with no extras, and back just closes the screen. Every navigating action finishes this activity
 * so it is not left on the back stack.
 */
package com.evlerex.mobile.md.activity.item

import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.MdBaseActivity
import com.evlerex.mobile.md.activity.replenish.MdReplenishActivity

class MdNewItemSuccessActivity : MdBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_new_item_success)

        initView()

        initEvent()
    }

    private fun initView() {
        // Lay the content out behind the status bar
        val decorView = window.decorView
        // The light status bar flag exists only from API 23. Older versions get just the
        // fullscreen layout, so their status bar icons keep the default colour.
        if (Build.VERSION.SDK_INT >= 23) {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        // The typeface is loaded from the app assets each time the screen is created.
        val fontFace = Typeface.createFromAsset(assets, "HYJinLingKeJing-ALiAI.ttf")
        findViewById<TextView>(R.id.md_item_success_text).typeface = fontFace

    }

    private fun initEvent() {
        this.findViewById<Button>(R.id.md_item_success_check).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@MdNewItemSuccessActivity, MdReplenishActivity::class.java)
                // Forwards the extra as received, so the replenish screen gets null when no code
                // was passed.
                intent.putExtra("barCode", this@MdNewItemSuccessActivity.intent.extras?.getString("barCode", null))
                startActivity(intent)
                finish()
            }
        })

        this.findViewById<Button>(R.id.md_item_success_new).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Started without extras, so the next creation begins with no code.
                val intent = Intent(this@MdNewItemSuccessActivity, MdNewItemActivity::class.java)
                startActivity(intent)
                finish()
            }
        })

        this.findViewById<ImageView>(R.id.md_item_success_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        this.findViewById<Button>(R.id.md_item_success_print).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A new PrintAction is built per tap, and it reads the code from this activity's
                // intent when invoked.
                PrintAction(this@MdNewItemSuccessActivity).invoke()
            }
        })

    }
}
