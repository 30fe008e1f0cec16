/*
 * Forwards export resolution callbacks. A chosen resolution is stored on the fragment, a selected
 * item asks the fragment for the HD export ad with true as its flag, and a dismissal goes to the
 * view holder.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import com.selterel.garvotia.module.tool.editor.misc.manager.ResolutionCallback

/**
 * Listener for export option callbacks (setResolution, onItemSelected, onDismiss)
 */
internal class ExportOptionListener(
    private val holder: LocalMastFragment.NormalViewHolder,
    private val fragment: LocalMastFragment
) : ResolutionCallback {
    override fun setResolution(i: Int) {
        fragment.setExportResolution(i)
    }

    override fun onItemSelected(i: Int) {
        fragment.showHdExportAd(i, true)
    }

    override fun onDismiss() {
        holder.onResolutionDismiss()
    }
}
