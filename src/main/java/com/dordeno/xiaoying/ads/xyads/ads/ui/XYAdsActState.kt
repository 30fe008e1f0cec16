package com.dordeno.xiaoying.ads.xyads.ads.ui

/** Which kind of full-screen house ad XYAdActivity shows (passed as its "intent_state"). */
enum class XYAdsActState {
    Reward,
    Interstitial
}
