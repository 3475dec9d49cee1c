package cn.daldano.mobileplatform.activity.webshell

/** A report page: extras `name`, `url`, and `toolbar` ("1" shows the toolbar, "0" leaves the page its own). */
class ChartActivity : WebActivity() {
    override fun showToolbar() = intent.getStringExtra("toolbar") != "0"
}
