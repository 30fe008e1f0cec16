package extend

/**
 * extendInfo of a home popup item: frequency is how often the popup may show, userType the users
 * it is for ("0" everyone, "1" installed today, "2" older installs).
 */
data class RecommendExtendInfo(
    val frequency: Int = 0,
    val userType: String? = null,
)
