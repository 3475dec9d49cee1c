/*
 * Reads the User passed in the contact extra once, in onCreate, and copies its fields into the
 * layout, using the nickname as the title as well; the toolbar's up arrow finishes the screen.
 */
package cn.daldano.mobileplatform.activity.foundation.secondary

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.widget.TextView

import cn.daldano.mobileplatform.R
import cn.daldano.mobileplatform.model.v3.User

/** One colleague from the contact list (extra `contact`): name, mobile phone and e-mail. */
class ContactDetailActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_detail)
        setSupportActionBar(findViewById<Toolbar>(R.id.contact_detail_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The cast throws if the extra is missing or is not a User, so every caller must put one.
        val contact = intent.getSerializableExtra("contact") as User
        title = contact.nickname
        findViewById<TextView>(R.id.contact_detail_name).text = contact.nickname
        // A missing phone or e-mail is shown as an empty field.
        findViewById<TextView>(R.id.contact_detail_phone).text = contact.mobilePhone ?: ""
        findViewById<TextView>(R.id.contact_detail_email).text = contact.emailAddress ?: ""
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow arrives as android.R.id.home and only finishes the screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
