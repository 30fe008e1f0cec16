/*
 * Forwards resolution events: a selected type goes to the fragment's HD export ad, setResolution
 * stores the type on the fragment, and dismissal shows the holder's export ad.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import com.selterel.garvotia.module.tool.editor.misc.manager.ResolutionCallback

/**
 * Callback from resolution selection UI.
 */
class ExportOptionsCallback(
    private val holder: TemplateMastEditorFragment.NormalViewHolder,
    private val fragment: TemplateMastEditorFragment
) : ResolutionCallback {

    override fun onItemSelected(resType: Int) {
        fragment.showHdExportAd(resType, true)
    }

    override fun onDismiss() {
        holder.showExportAd()
    }

    override fun setResolution(resType: Int) {
        fragment.setExportResolution(resType)
    }
}
