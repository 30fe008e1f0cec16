/*
 * Turns NativeAdLoader results into CloudUploadingNativeHelper state: a failure releases the
 * helper, and a success stores the chosen ad as loaded and hands it to the registered callback.
 */
package com.dordeno.vivashow.ad

import com.anythink.nativead.api.ATNative
import com.google.android.gms.ads.nativead.NativeAd
import com.dordeno.xiaoying.ads.xyads.ads.natived.NativeAdHolder

class LoadCallback : NativeAdLoader.NativeAdListener {

    override fun onAdFailed() {
        CloudUploadingNativeHelper.release()
    }

    override fun onAdLoaded2(ad1: NativeAd?, ad2: NativeAdHolder?, ad3: ATNative?) {
        // Precedence is ad1, then ad2, then ad3; if ad1 and ad3 are both set, ad1 is kept.
        var ad: Any? = ad3
        if (ad1 != null) {
            ad = ad1
        } else if (ad2 != null) {
            ad = ad2
        }
        // The state is marked loaded even when all three ads are null; only a non-null ad reaches
        // the callback.
        CloudUploadingNativeHelper.state = Pair(1, ad)
        if (ad != null) {
            CloudUploadingNativeHelper.resultCallback?.invoke(ad)
        }
    }
}
