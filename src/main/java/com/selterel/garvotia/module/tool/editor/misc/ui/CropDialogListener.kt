/*
 * Handles the buttons of a crop confirmation dialog for one photo slot. Cancel does nothing. Crop
 * sends the photo path, the slot index and a bundle of the current template state to the crop
 * module service. Replace records a "picture" operation, has the view holder choose a picture for
 * the panel, and tells the view model that the picture changed.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import com.dordeno.vivashow.router.ModuleServiceMgr
import com.lorlavia.mobile.tools.service.gallery.IGalleryService
import com.selterel.garvotia.module.service.ICropModuleService
import com.selterel.garvotia.module.tool.editor.misc.dialog.ConfirmDialogListener
import com.selterel.garvotia.module.tool.editor.misc.manager.PhotoPanelLauncher
import com.selterel.garvotia.module.tool.editor.misc.panel.PhotoPanel

/**
 * Listener for crop confirmation dialog actions.
 */
internal class CropDialogListener(
    private val fragment: LocalMastFragment,
    private val holder: LocalMastFragment.NormalViewHolder,
    private val photoPanel: PhotoPanel,
    private val path: String,
    private val index: Int
) : ConfirmDialogListener {
    override fun onCancel() {
    }

    /**
     * The bundle is built from the view model before the service is checked, so a current template
     * must exist. If no crop service is found, nothing opens.
     */
    override fun onCrop() {
        val service = ModuleServiceMgr.getService(ICropModuleService::class.java)
        val viewModel = fragment.mViewModelMast
        val bundle = PhotoPanelLauncher.buildPhotoBundle(
            photoPanel,
            viewModel.currentTemplate().templateImgLength,
            viewModel.mediaList().size,
            viewModel.templateCode(),
            viewModel.categoryId(),
            IGalleryService.TemplateType.Cloud,
            viewModel.currentTemplate(),
            viewModel.categoryName(),
            viewModel.templateFrom(),
            viewModel.musicInfo(),
            fragment.operation,
            viewModel.extraParams()
        )
        if (service != null) {
            service.actionStartCropAfterGoGallery(fragment.requireActivity(), path, index, bundle)
        }
    }

    override fun onReplace() {
        // operation must be non-null here or the !! throws. GalleryPickListener.onAddClick runs
        // the same three steps.
        fragment.operation!!.add("picture")
        holder.choosePicture(photoPanel)
        fragment.mViewModelMast.onPictureChanged()
    }
}
