/*
 * An app-open ad client built on the AdMob one; setAdConfig passes its channel config, request
 * type, hash code and ad ids straight to setupConfig.
 */
package com.dordeno.vivashow.lib.ad

import com.dordeno.vivashow.lib.ad.admob.AppOpenAdmobClient
import android.content.Context

/**
 * The app-open ad client of the splash screen.
 */
class OpenAdClient(context: Context?, vendor: Vendor, adType: Int) : AppOpenAdmobClient(context) {

    fun setAdConfig(
        config: BaseChannelAdConfig?,
        requestType: Int?,
        hashCode: String,
        adIds: List<MixKeyMatrixEntity>?
    ) = setupConfig(config, requestType, hashCode, adIds)
}
