package banner

/**
 * How a BannerLayout shows its pages; the home feed banner uses style 0.
 */
data class BannerStyle(val style: Int)
