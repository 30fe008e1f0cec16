package ui

/**
 * One house ad (XYAds): its ids, the media it shows, where a click leads, its trackers and the
 * revenue recorded for it.
 */
class AdInfo(
    var adUnitId: String = "",
    var adSourceId: String? = null,
    var adSourceName: String? = null
) {
    /** Material id, reported on exposure and in the recommend visits. */
    var adId: String? = null

    /** The ad's headline and description text. */
    var title: String? = null
    var desc: String? = null

    /** Trace id of the delivery, copied onto the ad item for the event reports. */
    var adTraceId: String? = null

    /** "image", "video" or "h5": which view of the media view shows contentUrl. */
    var adType: String? = null
    var contentType: String? = null
    var contentUrl: String? = null

    /** 949 opens actionUrl as a web page, 950 as a deep link. */
    var actionType: Int = 0
    var actionUrl: String = ""
    /** Button text of a native ad; empty lets the view show its own default. */
    var callToAction: String = ""

    var impressionTracker: String? = null
    var clickTracker: String? = null
    /** Requested when the video plays to its end. */
    var trackerUrl: String? = null

    /** Material id that a click on a recommended ad reports. */
    var reportData: String? = null

    var revenue: Double = 0.0
    var currencyCode: String = ""

    /** Reasons the feedback dialog offers, and whether the ad shows its feedback entry. */
    var feedbackReasons: Array<String>? = null
    var feedbackEnabled: Boolean = false

    /** Seconds after which a shown banner loads its next ad; 0 leaves it to the banner's own interval. */
    var refreshSeconds: Int = 0

    /** Whether the ad is shown by XYAdActivityV2 rather than XYAdActivity. */
    var useV2Activity: Boolean = false

    /** How a full-screen show of this ad is timed; set by the instance that loaded it. */
    var displayConfig: XyAdConfig? = null

    /** True once a load filled this info and until reset. */
    fun isReady(): Boolean = adId != null

    /** Takes over the fetched ad of the placement; a missing answer leaves this info as it is. */
    fun setAdData(placementId: String, data: AdInfo?) {
        if (data == null) return
        adUnitId = placementId
        adSourceId = data.adSourceId
        adSourceName = data.adSourceName
        adId = data.adId
        adTraceId = data.adTraceId
        title = data.title
        desc = data.desc
        adType = data.adType
        contentType = data.contentType
        contentUrl = data.contentUrl
        actionType = data.actionType
        actionUrl = data.actionUrl
        callToAction = data.callToAction
        impressionTracker = data.impressionTracker
        clickTracker = data.clickTracker
        trackerUrl = data.trackerUrl
        reportData = data.reportData
        revenue = data.revenue
        currencyCode = data.currencyCode
        feedbackReasons = data.feedbackReasons
        feedbackEnabled = data.feedbackEnabled
        refreshSeconds = data.refreshSeconds
        useV2Activity = data.useV2Activity
    }

    fun reset() {
        adId = null
        adTraceId = null
        title = null
        desc = null
        adType = null
        contentType = null
        contentUrl = null
        actionType = 0
        actionUrl = ""
        impressionTracker = null
        clickTracker = null
        trackerUrl = null
        reportData = null
        revenue = 0.0
        currencyCode = ""
    }
}
