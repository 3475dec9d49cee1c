package cn.daldano.mobileplatform.activity.webshell

/** A web page that fills the screen, without toolbar: extras `name` (the title) and `url`. */
class PureWebActivity : WebActivity() {
    override fun showToolbar() = false
}
