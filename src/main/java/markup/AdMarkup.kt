package markup

/**
 * An ADX bid's markup (VAST): the video files, when it may be skipped, where a click leads and the
 * trackers to call on impression, click and each playback event.
 */
class AdMarkup {
    /** Seconds after which the ad may be skipped (the Linear's skipoffset), or null. */
    var skipSeconds: Int? = null

    /** Where a click leads (ClickThrough). */
    var clickUrl: String? = null

    /** Tracker called on the first click (ClickTracking). */
    var redirectUrl: String? = null

    /** Trackers called when the ad is shown (Impression). */
    var showTrackers: List<String> = emptyList()

    /** Playback trackers by event name (START, PROGRESS_25, ...). */
    var trackers: Map<String, List<String>> = emptyMap()

    var mediaFiles: List<MediaFile> = emptyList()

    class MediaFile(val url: String, val type: String?)

    companion object {
        const val START = "start"
        const val PROGRESS_25 = "firstQuartile"
        const val PROGRESS_50 = "midpoint"
        const val PROGRESS_75 = "thirdQuartile"
        const val COMPLETE = "complete"
    }
}
