/*
 * View holder for a single user row, looking up its user_name text view once on creation.
 */
package com.ramotion.navigationtoolbar.example.pager

import android.view.View
import android.widget.TextView
import com.ramotion.navigationtoolbar.example.R

class ItemUser(view: View) : PageItem(view) {

    private val userName: TextView = view.findViewById(R.id.user_name)
}
