package com.dordeno.vivashow.lib.ad

import com.dordeno.vivashow.lib.ad.admob.AppOpenAdmobClient
import android.content.Context

/**
 * The app-open ad client shown when the app returns from background.
 */
class AdLoader(context: Context?, vendor: Vendor, adType: Int) : AppOpenAdmobClient(context) {

    fun configure(
        config: BaseChannelAdConfig?,
        requestType: Int?,
        hashCode: String,
        adIds: List<MixKeyMatrixEntity>?
    ) = setupConfig(config, requestType, hashCode, adIds)
}
