/*
 * Supplies ViewPager pages, each a RecyclerView inflated from rm_pager_item. Each page's
 * PageAdapter gets the name and URL lists stored under that page's position key. Pages are added
 * to the container on creation and removed on destroy, and the view itself serves as the page key.
 */
package com.ramotion.navigationtoolbar.example.pager

import android.support.v4.view.PagerAdapter
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ramotion.navigationtoolbar.example.R

class ViewPagerAdapter(names: Map<Int, List<String>>, urls: Map<Int, List<String>>) : PagerAdapter() {

    private val names: Map<Int, List<String>>
    private val urls: Map<Int, List<String>>

    init {
        this.names = names
        this.urls = urls
    }

    /**
     * This works because instantiateItem returns the view as its key.
     */
    override fun isViewFromObject(view: View, key: Any) = view == key

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val view = LayoutInflater.from(container.context)
            .inflate(R.layout.rm_pager_item, container, false) as RecyclerView
        initRecyclerView(view,position)
        container.addView(view)
        return view
    }

    override fun getCount() = names.size

    override fun destroyItem(container: ViewGroup, position: Int, key: Any) {

        container.removeView(key as View)
    }

    override fun getPageTitle(position: Int): CharSequence? {

        return position.toString()
    }

    private fun initRecyclerView(recyclerView: RecyclerView,position: Int) {

        // A position missing from a map yields null, which PageAdapter shows as an empty list.
        recyclerView.adapter = PageAdapter(names.get(position),urls.get(position))
    }
}
