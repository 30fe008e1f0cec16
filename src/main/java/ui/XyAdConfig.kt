package ui

/**
 * How a full-screen house ad is shown: after how many seconds its close button appears, after how
 * many it closes by itself, and how long a rewarded one must be watched (seconds, 0 or null: none).
 */
class XyAdConfig(val type: Int = 0) {
    var showCloseBtnTime: Int? = 0
    var autoSkipTime: Int? = 0
    var rewardTime: Int? = 0
}
