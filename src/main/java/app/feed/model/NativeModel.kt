/*
 * Holds up to three native ad objects from separate SDKs, each nullable; the getters return them
 * unchanged.
 */
package app.feed.model

import com.anythink.nativead.api.ATNative
import com.google.android.gms.ads.nativead.NativeAd
import com.dordeno.xiaoying.ads.xyads.ads.natived.NativeAdHolder

data class NativeModel(
    val nativeAd: NativeAd?,
    val xyNativeAd: NativeAdHolder?,
    val atNative: ATNative?
) {

    fun getAtNativeAd() = atNative

    fun getAd() = nativeAd

    fun getXyAd() = xyNativeAd
}
