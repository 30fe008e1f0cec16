package com.dordeno.vivashow.ad

import appcontext.AppContextHolder

/**
 * Starts AdMob preloading of the recorded ad units, so the next full-screen ad is ready sooner.
 */
object AdPreloader {

    /**
     * Does nothing while preloading is off or MobileAds is not ready yet.
     */
    fun preload() {
        runCatching { AdmobPreloadManager.preloadAds(AppContextHolder.getContext()) }
    }
}
