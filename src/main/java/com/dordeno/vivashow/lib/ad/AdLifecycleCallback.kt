package com.dordeno.vivashow.lib.ad

/**
 * Show-side events of one ad: opened (shown), clicked, rewarded, closed, or failed to show. Every
 * method has an empty body, so a caller overrides only what it needs.
 */
abstract class AdLifecycleCallback {

    /** A loader of the client got its ad. */
    open fun onAdLoaded(adItem: AdItem) {}

    /** The ad made its impression. */
    open fun onAdImpressed(adItem: AdItem?) {}

    open fun onAdOpened(adItem: AdItem) {}

    open fun onAdShown(adItem: AdItem) {}

    open fun onAdClicked(adItem: AdItem) {}

    open fun onAdClosed(adItem: AdItem?) {}

    /** A rewarded ad was watched to its end. */
    open fun onAdRewarded(adItem: AdItem?) {}

    open fun onAdFailed(code: Int) {}

    open fun onAdFailedToShow(code: Int) {}

    /** The placement refused to show: switched off, new-user protection or the daily cap. */
    open fun onShowBlocked() {}

    /** A show was asked for while the ad was still loading. */
    open fun onAdStillLoading() {}
}
