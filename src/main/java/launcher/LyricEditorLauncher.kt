/*
 * Sends a lyric template to its next screen: callers set the public fields, then call launch,
 * which does nothing without a template or when the needed service is not registered. With no
 * picked files it opens the gallery for the template's image count, as a lyric template from the
 * preview page; otherwise it opens the template editor with the picked files and the same
 * category, position and source fields.
 */
package launcher

import android.app.Activity
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.lorlavia.mobile.tools.service.gallery.IGalleryService
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.tool.editor.IEditorService
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams
import com.lorlavia.mobile.tools.service.tool.music.MusicOutParams

/**
 * Opens the lyric editor on the picked photos; with none picked yet the gallery opens for the
 * template first.
 */
class LyricEditorLauncher(private val activity: Activity) {
    @JvmField var template: VidTemplate? = null
    @JvmField var galleryParams: GalleryOutParams? = null
    @JvmField var musicParams: MusicOutParams? = null
    @JvmField var selectedFiles: ArrayList<String>? = null
    @JvmField var categoryId: String? = null
    @JvmField var categoryName: String? = null
    /**
     * Stays -1 until the caller sets the list position; launch passes it on unchanged.
     */
    @JvmField var position: Int = -1
    @JvmField var fromTag: String? = null

    fun launch() {
        val template = template ?: return
        if (selectedFiles.isNullOrEmpty()) {
            ModuleServiceMgr.getService(IGalleryService::class.java)?.openGalleryForTemplate(
                activity, musicParams, galleryParams, null, template.templateImgLength,
                IGalleryService.TemplateType.Lyric, template, 0, categoryId, categoryName, "preview_page",
                position, null, fromTag, true, null
            )
            // Returning here keeps the editor from opening before any files are picked.
            return
        }
        ModuleServiceMgr.getService(IEditorService::class.java)?.openTemplateEditor(
            activity, template, musicParams, galleryParams, selectedFiles, categoryId, categoryName, position,
            null, fromTag
        )
    }
}
