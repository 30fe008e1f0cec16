/*
 * Suspends for one second, then asks TopOnNativeAdMgr to preload the gallery_native placement.
 */
package com.dordeno.vivashow.home.page

import com.dordeno.vivashow.utils.TopOnNativeAdMgr
import kotlinx.coroutines.delay

internal suspend fun preloadGalleryNativeAd() {
    delay(1000)
    TopOnNativeAdMgr.preloadAd("gallery_native")
}
