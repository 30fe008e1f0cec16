package banner

/**
 * One page of the home feed banner, made from a tools-config entry: its picture, the router
 * action (event type and content) that a click opens, and the entry's id for the reports.
 */
data class HomeBannerItem(
    val image: String?,
    val eventType: Int,
    val eventContent: String?,
    val id: Long
)
