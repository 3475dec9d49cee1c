package com.evlerex.mobile.md.activity.checkV2

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.evlerex.mobile.md.activity.check.MdCheckActivity

/**
 * Stocktake V2 (md home tile "盘点V2"). Nothing in the tree tells more than its name and that tile, so it runs
 * the stocktake that exists: it opens the stocktake list and closes.
 */
class MdCheckV2Activity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, MdCheckActivity::class.java))
        finish()
    }
}
