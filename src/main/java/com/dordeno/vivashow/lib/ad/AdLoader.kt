package com.dordeno.vivashow.lib.ad

import com.dordeno.vivashow.lib.ad.admob.AdmobAdClient
import android.content.Context

/**
 * The app-open ad client shown when the app returns from background.
 */
class AdLoader(context: Context?, vendor: Vendor, adType: Int) : AdmobAdClient(context, vendor, adType) {

    override val format: Int = FORMAT_APP_OPEN

    fun configure(
        config: BaseChannelAdConfig?,
        requestType: Int?,
        hashCode: String,
        adIds: List<MixKeyMatrixEntity>?
    ) = setupConfig(config, requestType, hashCode, adIds)
}
