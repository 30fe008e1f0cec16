/*
 * Handles the three choices of a confirm dialog for a photo panel in the Mast template editor.
 * Replace records a "picture" operation, reselects the photo through the holder and tells the view
 * model the picture changed. Crop gathers template, music, photo and gallery data from the
 * fragment's view model, has PhotoPanelLauncher pack it into a bundle, and hands that bundle to
 * the crop module service with the request tag and id. Cancel does nothing.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import android.os.Bundle
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.lorlavia.mobile.tools.service.gallery.IGalleryService
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.selterel.garvotia.module.service.ICropModuleService
import com.selterel.garvotia.module.tool.editor.misc.dialog.ConfirmDialogListener
import com.selterel.garvotia.module.tool.editor.misc.manager.PhotoPanelLauncher
import com.selterel.garvotia.module.tool.editor.misc.panel.PhotoPanel

class ImageCropCallback(
    private val fragment: TemplateMastEditorFragment,
    private val holder: TemplateMastEditorFragment.NormalViewHolder,
    private val panel: PhotoPanel,
    private val requestTag: String,
    private val requestId: Int
) : ConfirmDialogListener {

    override fun onReplace() {
        // The operation list must be non-null here; a null list throws before the photo is
        // reselected.
        fragment.operation!!.add("picture")
        holder.selectPhoto(panel)
        fragment.mViewModelMast.notifyPictureChanged()
    }

    override fun onCrop() {
        // The crop service is looked up on each call; if none is returned, the bundle is still
        // built but nothing is started.
        val cropModuleService: ICropModuleService? =
            ModuleServiceMgr.getService(ICropModuleService::class.java)
        val cropParam = fragment.mViewModelMast.getTemplate().getTemplateImgLength()
        // Counts the clip engine models, or uses 0 when the view model returns null.
        val cropCount: Int = fragment.mViewModelMast.getClipEngineModels()?.size ?: 0
        val musicParams = fragment.mViewModelMast.getMusicOutParams()
        val originMusicPath = fragment.mViewModelMast.getPhotoPaths()
        val templateType: IGalleryService.TemplateType = IGalleryService.TemplateType.Mast
        val template: VidTemplate = fragment.mViewModelMast.getTemplate()
        val templateCode: String = fragment.mViewModelMast.getTemplateFrom()
        val templateName: String = fragment.mViewModelMast.getTemplateCategory()
        val randomType: Int = fragment.mViewModelMast.getTemplatePosition()
        val bundle: Bundle = PhotoPanelLauncher.buildPhotoBundle(
            panel,
            cropParam,
            cropCount,
            musicParams,
            originMusicPath,
            templateType,
            template,
            templateCode,
            templateName,
            randomType,
            fragment.operation,
            fragment.mViewModelMast.getGalleryExtra()
        )
        cropModuleService?.actionStartCropAfterGoGallery(
            fragment.requireActivity(),
            requestTag,
            requestId,
            bundle
        )
    }

    override fun onCancel() {
        // no-op
    }
}
