/*
 * Copies an ad item and sets AdInfo's ids on the copy; a null AdInfo keeps the ids unchanged, and
 * a null item returns null.
 */
package com.dordeno.vivashow.lib.ad

import ui.AdInfo

object AdItemCopier {
    
    fun applyXyAdInfo(adItem: AdItem?, xyAdInfo: AdInfo?): AdItem? {
        return adItem?.copy()?.apply {
            xyAdInfo?.let {
                adMaterialId = it.adId
                adTraceId = it.adTraceId
            }
        }
    }
}
