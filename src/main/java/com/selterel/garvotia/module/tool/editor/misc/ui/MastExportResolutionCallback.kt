/*
 * Handles the choices of the HD export dialog for the Mast editor. A free item sets the export
 * resolution directly, a resolution pick stores a resolution string in the view model, a video
 * choice marks reward-ad entry and shows the HD export ad, and a pro choice opens the pay screen
 * for the template.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import com.lorlavia.mobile.tools.service.tool.editor.hdexport.ExportItemInfo
import com.lorlavia.mobile.tools.service.tool.editor.hdexport.OnExpItemClickCB
import com.selterel.garvotia.module.tool.editor.misc.dialog.ExportHdDialog

class MastExportResolutionCallback(
    private val fragment: TemplateMastEditorFragment,
    private val holder: TemplateMastEditorFragment.NormalViewHolder
) : OnExpItemClickCB {

    override fun onExportFreeItemClick(item: ExportItemInfo) {
        fragment.setExportResolution(item.exportType)
    }

    override fun onGotoGpPro(resolutionType: Int) {
        // Set before the pay screen opens and cleared again in its completion callback, with the
        // requested type kept alongside it.
        fragment.needCheckSubResultOnResume = true
        fragment.beforeGetProResolutionType = resolutionType
        // Type 1 gives "720"; any other value, such as 2, gives "1080".
        val resolutionStr: String = if (resolutionType == 1) {
            "720"
        } else {
            "1080"
        }
        fragment.payService?.startPayActivity(fragment.requireActivity(), resolutionStr, fragment.mViewModelMast.template.ttid) {
            fragment.needCheckSubResultOnResume = false
            val hdType: Int = fragment.hdExportHelper.getConfig().exportHdType
            // With hdType 3 the unlock dialog is shown again, using this same callback; otherwise
            // a click on the resolution layout is simulated, which is skipped when the layout is
            // null.
            if (3 == hdType) {
                ExportHdDialog.showUnlockDialog(hdType, resolutionType, fragment.requireActivity(), this)
            } else {
                holder.resolutionLayout?.callOnClick()
            }
        }
    }

    override fun onResolutionClick(item: ExportItemInfo) {
        // Here 1 gives "720", 2 gives "1080", and any other type, for example 0, gives "480".
        val resolutionStr: String = when (item.exportType) {
            1 -> "720"
            2 -> "1080"
            else -> "480"
        }
        fragment.mViewModelMast.setResolution(resolutionStr)
    }

    override fun onWatchVideo(resolutionType: Int) {
        fragment.isEnterRewardAd = true
        fragment.showHdExportAd(resolutionType)
    }
}
