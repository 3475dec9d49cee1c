package com.evlerex.mobile.md.activity.rtnpack

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.evlerex.mobile.md.activity.rtn.MdRtnActivity

/**
 * Return packing (退货装箱). Nothing in the project tells more than its home tile, so the tile opens the
 * return applications, whose goods are the ones packed.
 */
class MdRtnPackActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, MdRtnActivity::class.java))
        finish()
    }
}
