package ui

/**
 * The ids of one house ad whose revenue is recorded.
 */
class AdInfo(
    var adUnitId: String = "",
    var adSourceId: String? = null,
    var adSourceName: String? = null
)
