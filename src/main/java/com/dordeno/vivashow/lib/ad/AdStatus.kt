package com.dordeno.vivashow.lib.ad

/**
 * What a page should do with its rewarded ad: load it ahead (PrepareAd) or show it now (ShowAD).
 */
enum class AdStatus {
    PrepareAd,
    ShowAD,
}
