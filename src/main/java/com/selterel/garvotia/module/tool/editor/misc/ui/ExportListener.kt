/*
 * Forwards resolution callbacks to the fragment. A selection shows the HD export ad as rewarded, a
 * dismissal starts export, and setResolution stores the value.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import com.selterel.garvotia.module.tool.editor.misc.manager.ResolutionCallback

class ExportListener(private val fragment: TemplateVVCEditorFragment) : ResolutionCallback {
    override fun onItemSelected(data: Int) {
        fragment.showHdExportAd(data, true)
    }

    override fun onDismiss() {
        fragment.toExportVideo()
    }

    override fun setResolution(data: Int) {
        fragment.setExportResolution(data)
    }
}
