package com.selterel.mobile.engineapi.api.project

import java.io.File

/**
 * Makes a picture file from a downloaded template picture (the preview's Download, the cloud
 * picture export). Over the engine stand-in the picture is written as a copy of its source at the
 * output path; the listener hears onStart, then onSuccess and onExportSuccess(outPath), or
 * onFailed.
 */
class ProjectExporter {

    fun exportCover(
        templateId: String?, width: Int, height: Int, srcPath: String?, outPath: String,
        coverPosition: Int, listener: ProjectAPI.CoverListener
    ) {
        listener.onStart()
        try {
            val out = File(outPath)
            out.parentFile?.mkdirs()
            File(srcPath ?: "").copyTo(out, true)
        } catch (e: Exception) {
            listener.onFailed(e.message)
            return
        }
        listener.onSuccess(null)
        listener.onExportSuccess(outPath)
    }

    fun exportPicture(
        templateId: String?, width: Int, height: Int, srcPath: String?, outPath: String,
        coverPosition: Int, listener: ProjectAPI.CoverListener
    ) = exportCover(templateId, width, height, srcPath, outPath, coverPosition, listener)
}
