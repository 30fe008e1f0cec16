/*
 * Supplies home-service answers as a router service leaf attached to HomeRouterMap. It reads ad
 * values from AdSettings and the delivery channel from a stored preference, and its release step
 * does nothing.
 */
package com.dordeno.vivashow.home.service

import appcontext.AppContextHolder

import com.dordeno.mobile.platform.mediasource.model.Attribution
import com.dordeno.vivashow.config.AdSettings
import com.lorlavia.lib.annotation.LeafType
import com.selterel.garvotia.module.service.IHomeService

import router.Branch
import router.Leaf

import app.util.PreferenceUtils

@Leaf(
    branch = Branch(
        name = "com.dordeno.vivashow.home.service.HomeRouterMap",
    ),
    leafType = LeafType.SERVICE
)
class IHomeServiceImpl : IHomeService {
    override fun onRelease() {}

    override fun getSaasLevelTime(): Int {
        return AdSettings.adRequestTypeLevelTime
    }

    override fun getDeliveryChannel(): String {
        AppContextHolder.getContext()
        val sp = PreferenceUtils.getString("sp_detail_delivery", "")
        return if (sp.isNullOrEmpty()) {
            "organic"
        } else if (sp == "Custom") {
            "custom"
        } else {
            // Any other stored value is looked up by Attribution.fromName. If that lookup gives
            // the name "custom", the stored string itself is returned rather than that name.
            val name = Attribution.fromName(sp).name
            if (name == "custom") sp else name
        }
    }

    override fun admobPreloadOpen(adType: Int): Boolean {
        return AdSettings.isAdMobPreloadAdType(adType)
    }
}
