package com.selterel.garvotia.module.tool.editor.misc.ui

import com.selterel.mobile.engineapi.api.project.ProjectAPI
import xiaoying.engine.clip.QEffect

/**
 * Export callback: copies the cover on success and reports a failed export otherwise.
 */
internal class ExportCallback(
    private val fragment: LocalMastFragment
) : ProjectAPI.CoverListener {
    override fun onSuccess(qEffect: QEffect) {
        fragment.copyCover()
        fragment.mViewModelMast.finishExport()
    }

    /**
     * On failure, "fail" is reported with the current export resolution before finishExport, so
     * both outcomes end export; cancel does neither.
     */
    override fun onFailed(msg: String) {
        fragment.mViewModelMast.reportExportResult("fail", fragment.exportResolution)
        fragment.mViewModelMast.finishExport()
    }

    override fun onCancel() {
    }
}
