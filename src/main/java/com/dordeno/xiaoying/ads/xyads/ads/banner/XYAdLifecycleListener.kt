package com.dordeno.xiaoying.ads.xyads.ads.banner

import com.dordeno.xiaoying.ads.xyads.ads.ui.XYAdBaseView

/**
 * Told when how much of a banner view is on screen changes.
 */
interface XYAdLifecycleListener {
    fun onImpressionChanged(impressionState: XYAdBaseView.ImpressionState, isRealVisible: Boolean)
}
