/*
 * Handles HD export chooser events for LocalMastFragment: free items set the export resolution,
 * pro items start the pay flow, resolution clicks update the view model, and watching a video
 * starts an HD export ad.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import com.lorlavia.mobile.tools.service.tool.editor.hdexport.ExportItemInfo
import com.lorlavia.mobile.tools.service.tool.editor.hdexport.OnExpItemClickCB
import com.selterel.garvotia.module.tool.editor.misc.dialog.ExportHdDialog

class ExportResolutionCallback(private val fragment: LocalMastFragment, private val holder: LocalMastFragment.NormalViewHolder) :
    OnExpItemClickCB {
    override fun onExportFreeItemClick(item: ExportItemInfo) {
        fragment.setExportResolution(item.exportType)
    }

    override fun onGotoGpPro(resolutionType: Int) {
        // The flag is raised before the pay activity opens and lowered in its callback, and the
        // requested type is kept.
        fragment.needCheckSubResultOnResume = true
        fragment.beforeGetProResolutionType = resolutionType
        // Type 1 maps to "720", and anything else maps to "1080".
        val resolution = if (resolutionType == 1) "720" else "1080"
        fragment.payService?.startPayActivity(fragment.requireActivity(), resolution, fragment.mViewModelMast.getTemplateItem().ttid) {
            fragment.needCheckSubResultOnResume = false
            val exportHdType = fragment.hdExportHelper.getConfig().exportHdType
            // Config type 3 reopens the chooser with this callback instead of clicking the pro
            // button.
            if (3 == exportHdType) {
                ExportHdDialog.showExportChooser(fragment.requireActivity(), exportHdType, this)
                return@startPayActivity
            }
            holder.proButton?.callOnClick()
        }
    }


    override fun onResolutionClick(item: ExportItemInfo) {
        val type = item.exportType
        var resolution: String? = null
        // Type 1 gives "720", type 2 gives "1080", and any other type, such as 0, gives "480".
        when (type) {
            1 -> resolution = "720"
            2 -> resolution = "1080"
            else -> resolution = "480"
        }
        fragment.mViewModelMast.updateResolution(resolution)
    }

    override fun onWatchVideo(expHDType: Int) {
        fragment.isEnterRewardAd = true
        fragment.showHdExportAd(expHDType)
    }
}
