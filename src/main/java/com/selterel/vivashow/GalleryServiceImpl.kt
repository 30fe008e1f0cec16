package com.selterel.vivashow

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.lorlavia.mobile.tools.service.gallery.IGalleryService
import com.lorlavia.mobile.tools.service.template.SecondTabRecordBean
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams
import com.lorlavia.mobile.tools.service.tool.music.MusicOutParams
import java.util.HashSet

/**
 * Opens the gallery page for the callers of IGalleryService.
 */
class GalleryServiceImpl : IGalleryService {

    override fun openGalleryForTemplate(
        activity: Activity, musicOutParams: MusicOutParams?, galleryOutParams: GalleryOutParams?,
        defaultImageList: ArrayList<String>?, maxImgNum: Int, templateType: IGalleryService.TemplateType?,
        template: VidTemplate?, source: Int, categoryId: String?, categoryName: String?, pageName: String?,
        fromPos: Int, operations: HashSet<String>?, from: String?, newMake: Boolean,
        secondTabRecordBean: SecondTabRecordBean?
    ) {
        openGalleryForTemplate(
            activity, GalleryTemplateActivity.arguments(
                template, galleryOutParams, defaultImageList, maxImgNum, templateType, categoryId, categoryName,
                from, fromPos, secondTabRecordBean, GalleryTemplateActivity.RESULT_NONE, musicOutParams, operations, newMake
            )
        )
    }

    override fun openGalleryForTemplate(activity: Activity, bundle: Bundle?) {
        activity.startActivity(Intent(activity, GalleryTemplateActivity::class.java).putExtras(bundle ?: Bundle()))
    }

    override fun openGalleryForTemplateResult(
        activity: Activity, musicOutParams: MusicOutParams?, galleryOutParams: GalleryOutParams?, maxImgNum: Int,
        templateType: IGalleryService.TemplateType?, template: VidTemplate?, source: Int, categoryId: String?,
        categoryName: String?, pageName: String?, fromPos: Int, secondTabRecordBean: SecondTabRecordBean?
    ) {
        val args = GalleryTemplateActivity.arguments(
            template, galleryOutParams, null, maxImgNum, templateType, categoryId, categoryName, pageName, fromPos,
            secondTabRecordBean, GalleryTemplateActivity.RESULT_TEMPLATE
        )
        activity.startActivityForResult(Intent(activity, GalleryTemplateActivity::class.java).putExtras(args), REQUEST_GALLERY)
    }

    override fun openVvcGalleryForResult(
        activity: Activity, galleryOutParams: GalleryOutParams?, defaultImageList: ArrayList<String>?, count: Int,
        template: VidTemplate?, categoryId: String?, categoryName: String?, pageName: String?, fromPos: Int,
        requestCode: Int, from: String?, newMake: Boolean, secondTabRecordBean: SecondTabRecordBean?
    ) {
        val args = GalleryTemplateActivity.arguments(
            template, galleryOutParams, defaultImageList, count, null, categoryId, categoryName, from, fromPos,
            // A new make goes on from the pick to the editor loading page; otherwise the pick is answered.
            // The editor page's replacement takes up to count photos; any other pick exactly count.
            secondTabRecordBean, if (newMake) GalleryTemplateActivity.RESULT_NONE else GalleryTemplateActivity.RESULT_TEMPLATE,
            exactCount = newMake || pageName != "edit_page"
        )
        activity.startActivityForResult(Intent(activity, GalleryForVvcActivity::class.java).putExtras(args), requestCode)
    }

    override fun openGalleryForToolsForResult(activity: FragmentActivity, toolName: String?, fromType: Int) {
        val args = GalleryTemplateActivity.arguments(
            null, null, null, 1, null, null, null, toolName, fromType, null, GalleryTemplateActivity.RESULT_TOOL
        )
        activity.startActivityForResult(Intent(activity, GalleryForToolsActivity::class.java).putExtras(args), REQUEST_TOOLS)
    }

    override fun onRelease() {
    }

    companion object {
        /** Request code of the gallery openings that name none. */
        const val REQUEST_GALLERY = 0x6a1

        /** Request code the photo tools' pages (PhotoEnhancerActivity, ShareActivity) read their pick under. */
        const val REQUEST_TOOLS = 1
    }
}
