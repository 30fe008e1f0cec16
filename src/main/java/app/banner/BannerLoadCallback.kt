package app.banner

/**
 * Events of a BannerLayout: a click on a page (with the banner's data list and the page's
 * position), and the banner being shown or closed.
 */
interface BannerLoadCallback {
    fun onBannerClick(datas: List<*>?, position: Int)

    fun onBannerShown()

    fun onBannerClosed()
}
