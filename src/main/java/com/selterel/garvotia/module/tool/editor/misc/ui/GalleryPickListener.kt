/*
 * Sends taps on template preview photo items to the view holder for one photo panel. Tapping an
 * existing item passes its index, view and image path to the holder's item handling. Tapping the
 * add tile starts choosing a new picture.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import android.view.View
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams
import com.selterel.garvotia.module.tool.editor.misc.adapter.TemplatePreviewAdapter
import com.selterel.garvotia.module.tool.editor.misc.panel.PhotoPanel

/**
 * Listener for template preview photo items (item click / choose picture).
 */
internal class GalleryPickListener(
    private val fragment: LocalMastFragment,
    private val holder: LocalMastFragment.NormalViewHolder,
    private val photoPanel: PhotoPanel
) : TemplatePreviewAdapter.PhotoItemListener {
    override fun onItemClick(galleryOutParams: GalleryOutParams, imagePath: String, itemView: View, index: Int) {
        holder.onPhotoItemClick(photoPanel, index, itemView, imagePath)
    }

    override fun onAddClick(galleryOutParams: GalleryOutParams) {
        // Same sequence as CropDialogListener.onReplace. operation must be non-null or the !!
        // throws.
        fragment.operation!!.add("picture")
        holder.choosePicture(photoPanel)
        fragment.mViewModelMast.onPictureChanged()
    }
}
