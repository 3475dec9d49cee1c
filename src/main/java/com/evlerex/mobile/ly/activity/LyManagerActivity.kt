/*
 * Menu screen with two actions: the task card opens LyTasksPanelActivity on top of this one, and
 * the back image finishes this activity. It extends AppCompatActivity directly, so it skips
 * LyBaseActivity's preference loading and dialog helpers.
 */
package com.evlerex.mobile.ly.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.CardView
import android.view.View
import android.widget.ImageView

import com.evlerex.mobile.ly.R

class LyManagerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ly_activity_manager)

        findViewById<CardView>(R.id.ly_manager_cardview_rw).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                // Started as a plain activity rather than for a result, so nothing comes back
                // here.
                val intent = Intent(this@LyManagerActivity, LyTasksPanelActivity::class.java)
                startActivity(intent)
            }
        })

        findViewById<ImageView>(R.id.ly_manager_imageview_back).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
    }

}
