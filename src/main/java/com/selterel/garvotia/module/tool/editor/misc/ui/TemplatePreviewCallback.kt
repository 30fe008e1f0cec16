/*
 * Routes photo list events to the editor: item clicks go to the holder with the photo panel, index
 * and view, while add clicks record a picture operation, open photo selection and notify the view
 * model.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import android.view.View
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams
import com.selterel.garvotia.module.tool.editor.misc.adapter.TemplatePreviewAdapter
import com.selterel.garvotia.module.tool.editor.misc.panel.PhotoPanel

/**
 * Photo item selection callback.
 */
class TemplatePreviewCallback(
    private val fragment: TemplateMastEditorFragment,
    private val holder: TemplateMastEditorFragment.NormalViewHolder,
    private val photoPanel: PhotoPanel
) : TemplatePreviewAdapter.PhotoItemListener {

    override fun onItemClick(galleryOutParams: GalleryOutParams, imagePath: String, itemView: View, index: Int) {
        holder.onPhotoItemClick(photoPanel, imagePath, index, itemView)
    }

    override fun onAddClick(galleryOutParams: GalleryOutParams) {
        // Throws if the fragment's operation list or view model is null.
        fragment.operation!!.add("picture")
        holder.selectPhoto(photoPanel)
        fragment.mViewModelMast!!.notifyPictureChanged()
    }
}
