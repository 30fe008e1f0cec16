package launcher

import android.app.Activity
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.tool.editor.IEditorService

/**
 * Opens the vvc editor for a template. The step callback hears step 0 as a new edit starts,
 * before the editor opens (its page picks the clips when none are given).
 */
class VvcEditorLauncher(fromPos: Int) {
    @JvmField var template: VidTemplate? = null
    @JvmField var categoryId: String? = null
    @JvmField var categoryName: String? = null
    @JvmField var fromTag: String? = null
    @JvmField var position: Int = fromPos

    fun interface VvcStepCallback {
        fun onStep(index: Int)
    }

    fun launch(activity: Activity, callback: VvcStepCallback?) {
        callback?.onStep(0)
        ModuleServiceMgr.getService(IEditorService::class.java)?.openVvcTemplateEditor(
            activity, template, categoryId, categoryName, null, fromTag, position, null
        )
    }
}
