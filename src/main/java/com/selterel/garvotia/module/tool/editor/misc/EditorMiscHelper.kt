package com.selterel.garvotia.module.tool.editor.misc

import com.lorlavia.mobile.tools.service.mast.ClipEngineModel
import com.lorlavia.mobile.tools.service.template.VidTemplate

/**
 * Holds the project that a Mast template editor opens: the clip models made from the user's
 * photos, their mask images and the template. The project is ready once it holds at least one clip.
 */
class EditorMiscHelper private constructor() {

    companion object {
        private val INSTANCE = EditorMiscHelper()

        @JvmStatic
        fun getInstance(): EditorMiscHelper = INSTANCE
    }

    @Volatile
    private var engineModels: List<ClipEngineModel> = emptyList()
    @Volatile
    var maskImageList: List<String>? = null
        private set
    @Volatile
    var template: VidTemplate? = null
        private set

    @Synchronized
    fun initProject(engineModels: ArrayList<ClipEngineModel>, maskImageList: ArrayList<String>?, template: VidTemplate?) {
        this.engineModels = ArrayList(engineModels)
        this.maskImageList = maskImageList?.let { ArrayList(it) }
        this.template = template
    }

    fun isProjectReady(): Boolean = engineModels.isNotEmpty()
}
