package com.dordeno.vivashow.utils

import android.content.Context
import android.view.View
import com.anythink.nativead.api.ATNativeMaterial
import com.anythink.nativead.api.ATNativePrepareExInfo

/**
 * Fills a self-rendered native ad layout from TopOn material; the template lists call it under
 * this name, and TopOnNativeSelfRenderUtil does the work.
 */
object AdMaterialRenderer {
    fun render(
        context: Context, adMaterial: ATNativeMaterial, selfRenderView: View?,
        prepareInfo: ATNativePrepareExInfo?,
    ) {
        // A holder without a self-render layout has nothing to fill.
        if (selfRenderView == null) return
        TopOnNativeSelfRenderUtil.bindSelfRenderView(context, adMaterial, selfRenderView, prepareInfo)
    }
}
