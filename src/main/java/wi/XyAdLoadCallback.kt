package wi

/**
 * Told whether a house ad load gave an ad or failed (with the answer's code and message).
 */
interface XyAdLoadCallback<T> {
    fun onAdLoaded(adInfo: T)

    fun onAdLoadFailed(errCode: Int, errMsg: String?)
}
