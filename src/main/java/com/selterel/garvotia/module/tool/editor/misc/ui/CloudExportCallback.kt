/*
 * Handles the cloud export state dialog's actions for LocalMastFragment. Reselect reopens the
 * gallery for the same template with the view model's cover, source and extra data, then closes
 * the activity. Exit just closes the activity, and confirm and cancel do nothing.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import com.dordeno.vivashow.router.ModuleServiceMgr
import com.lorlavia.mobile.tools.service.gallery.IGalleryService
import com.selterel.library.widget.component.dialog.CloudExportStateDialogFragment

class CloudExportCallback(private val fragment: LocalMastFragment) : CloudExportStateDialogFragment.OnActionListener {
    override fun onReselect() {
        val service = ModuleServiceMgr.getService(IGalleryService::class.java)
        // The image count comes from the template's templateImgLength, and a value below 1, such
        // as 0, falls back to the size of the view model's image list.
        var count = fragment.mViewModelMast.getTemplateItem().templateImgLength
        if (count < 1) {
            count = fragment.mViewModelMast.getImageList().size
        }
        service.openGalleryForTemplate(fragment.activity,
            fragment.mViewModelMast.getTemplateCode(), null,
            fragment.mViewModelMast.getTemplateCategory(), count, IGalleryService.TemplateType.Cloud,
            fragment.mViewModelMast.getTemplateItem(), 1,
            fragment.mViewModelMast.getCoverUrl(),
            fragment.mViewModelMast.getCoverPath(), "edit_page",
            fragment.mViewModelMast.getSourceType(),
            fragment.operation,
            fragment.mViewModelMast.getExtraData(), false,
            fragment.mViewModelMast.getWatermarkEnabled())
        // activity!! throws if the fragment is no longer attached.
        fragment.activity!!.finish()
    }


    override fun onConfirm() {

    }

    override fun onExit() {
        fragment.activity!!.finish()
    }

    override fun onCancel() {

    }
}
