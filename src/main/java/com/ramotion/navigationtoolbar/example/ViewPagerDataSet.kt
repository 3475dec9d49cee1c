/*
 * Serializable source of per-page data, looked up by page index.
 */
package com.ramotion.navigationtoolbar.example

import java.io.Serializable

internal interface ViewPagerDataSet :Serializable {
    fun getPageData(page: Int): PageDataSet
}
