package com.selterel.garvotia.module.tool.editor.misc.manager

import appcontext.AppContextHolder
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.lorlavia.mobile.tools.service.tool.editor.EditorType
import com.lorlavia.mobile.tools.service.tool.editor.IEditorService

/**
 * Reports an operation done on an editor page, tagged with the editor type and whether the
 * page opened a new project or an existing one.
 */
class EditorEntryManager private constructor() {

    fun reportClick(operation: String?, editorType: EditorType?, openType: IEditorService.OpenType?) {
        val params = HashMap<String, String>()
        params["operation"] = operation.orEmpty()
        params["editor_type"] = editorType?.name.orEmpty()
        params["open_type"] = openType?.name.orEmpty()
        UserBehaviorServiceHolder.getUserBehaviorService()
            .onKVEvent(AppContextHolder.getContext(), "Editor_Entry_Operation", params)
    }

    fun dispatchOperation(operation: String?, editorType: EditorType?, openType: IEditorService.OpenType?) {
        reportClick(operation, editorType, openType)
    }

    companion object {
        private val instance = EditorEntryManager()

        @JvmStatic
        fun getInstance(): EditorEntryManager = instance
    }
}
