package launcher

import android.app.Activity
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.lorlavia.mobile.tools.service.gallery.IGalleryService
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.tool.editor.IEditorService
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams

/**
 * Starts a mast template: the gallery opens for its photos (the ones already picked come as its
 * defaults), and from there the gallery's face check leads on to the mast editor. With photos
 * already picked (the editor loading page), it goes on to the editor's multi-face step at once.
 */
class MastEditorLauncher {
    @JvmField var template: VidTemplate? = null
    @JvmField var galleryParams: GalleryOutParams? = null
    @JvmField var selectedFiles: ArrayList<String>? = null
    @JvmField var categoryId: String? = null
    @JvmField var categoryName: String? = null
    @JvmField var position: Int = -1
    @JvmField var fromTag: String? = null
    @JvmField var defaultImageList: ArrayList<String>? = null
    @JvmField var editOperations: HashSet<String>? = null
    @JvmField var secondTabRecord: com.lorlavia.mobile.tools.service.template.SecondTabRecordBean? = null

    fun interface MastStepCallback {
        fun onStep(index: Int)
    }

    fun launch(activity: Activity, callback: MastStepCallback?) {
        val template = template ?: return
        val picked = galleryParams?.files
        if (!picked.isNullOrEmpty()) {
            ModuleServiceMgr.getService(IEditorService::class.java)?.openMultiFaceEffect(
                activity, template, picked[0], galleryParams, defaultImageList, categoryId, categoryName,
                fromTag, position, secondTabRecord
            )
            callback?.onStep(0)
            return
        }
        ModuleServiceMgr.getService(IGalleryService::class.java)?.openGalleryForTemplate(
            activity, null, galleryParams, selectedFiles, template.templateImgLength,
            IGalleryService.TemplateType.Mast, template, 0, categoryId, categoryName, "preview_page",
            position, null, fromTag, true, null
        )
    }
}
