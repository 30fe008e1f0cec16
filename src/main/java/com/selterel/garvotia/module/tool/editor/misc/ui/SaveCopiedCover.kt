package com.selterel.garvotia.module.tool.editor.misc.ui

import com.lorlavia.mobile.tools.service.editor.ExportResultBean

/**
 * Applies the export result as the copied cover. The second argument is always null here, and
 * export may itself be null.
 */
suspend fun LocalMastFragment.saveCopiedCover(export: ExportResultBean?) {
    mViewModelMast.applyCopiedCover(export, null)
}
