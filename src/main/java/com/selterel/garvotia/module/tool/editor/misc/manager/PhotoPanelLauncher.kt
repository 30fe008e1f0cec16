/*
 * Helpers for the editor's photo step: logging a template-edit event, packing a Bundle for photo
 * selection, and showing the per-photo option popup. buildPhotoBundle reads the current preview
 * URLs from PhotoPanel. The popup calls back into that same PhotoPanel to refresh the touched item
 * when it closes. showPhotoPanel and showPhotoPanelOrDefault both route to showPopupWindow and
 * differ only in whether the crop option can be hidden.
 */
package com.selterel.garvotia.module.tool.editor.misc.manager

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import com.dordeno.mobile.cloud.template.page.TemplateEventBuilder
import com.lorlavia.mobile.tools.service.gallery.IGalleryService
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.tool.editor.EditorType
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams
import com.lorlavia.mobile.tools.service.tool.music.MusicOutParams
import com.selterel.garvotia.module.tool.editor.misc.dialog.ConfirmDialogListener
import com.selterel.garvotia.module.tool.editor.misc.dialog.PhotoOptionPopup
import com.selterel.garvotia.module.tool.editor.misc.panel.PhotoPanel
import app.util.DensityUtils

object PhotoPanelLauncher {

    fun trackTemplateEdit(
        context: Context,
        vidTemplate: VidTemplate?,
        templateCategoryId: String?,
        templateCategoryName: String?
    ) {
        // Stays empty when vidTemplate is null.
        val params = HashMap<String, String>()
        vidTemplate?.let {
            // titleFromTemplate wins unless it is empty; e.g. "" with title "Trip" logs "Trip".
            params["template_name"] =
                if (TextUtils.isEmpty(it.titleFromTemplate)) it.title else it.titleFromTemplate
            params["template_id"] = it.ttid
            params["template_type"] = it.typeName
        }
        TemplateEventBuilder.create(
            params,
            "category_id",
            templateCategoryId,
            "category_name",
            templateCategoryName
        ).onKVEvent(context, "Template_Edit_Picture_V1_4_0", params)
    }

    fun buildPhotoBundle(
        photoPanel: PhotoPanel,
        templateImgLength: Int,
        mClipEngineModelsSize: Int,
        musicOutParams: MusicOutParams?,
        defaultImageList: ArrayList<String>?,
        templateType: IGalleryService.TemplateType?,
        vidTemplate: VidTemplate?,
        templateCategoryId: String?,
        templateCategoryName: String?,
        fromPos: Int,
        oprations: HashSet<String>?,
        from: String?
    ): Bundle {
        val bundle = Bundle()
        val listUrl = mutableListOf<String>()
        // Empty preview URLs are dropped, so only filled slots are passed on inside
        // GalleryOutParams.
        for (url in photoPanel.getPreviewUrls()) {
            if (!TextUtils.isEmpty(url)) {
                listUrl.add(url)
            }
        }
        // Selection limit is templateImgLength when it is at least 1, else the clip model count;
        // e.g. 0 and 5 gives 5, while 3 and 5 gives 3.
        val max = if (templateImgLength < 1) mClipEngineModelsSize else templateImgLength
        bundle.putSerializable(EditorType::class.java.name, EditorType.Lyric)
        bundle.putParcelable(MusicOutParams::class.java.name, musicOutParams)
        bundle.putParcelable(
            GalleryOutParams::class.java.name,
            GalleryOutParams(listUrl, true, false)
        )
        bundle.putStringArrayList("ARG_DEFAULT_IMAGE_LIST", defaultImageList)
        bundle.putInt("max_select_number", max)
        bundle.putSerializable("template_type", templateType)
        bundle.putParcelable(VidTemplate::class.java.name, vidTemplate)
        bundle.putInt("select_again_flag", 1)
        bundle.putString("template_category_id", templateCategoryId)
        bundle.putString("template_category_name", templateCategoryName)
        bundle.putString(
            "template_album_from",
            "edit_page"
        )
        bundle.putInt("template_album_from_pos", fromPos)
        bundle.putString("template_from", from)
        // edit_opration is left out of the bundle entirely when oprations is null, rather than
        // stored as null.
        if (oprations != null) {
            bundle.putSerializable("edit_opration", oprations)
        }
        return bundle
    }

    fun showPhotoPanel(
        context: Context,
        photoPanel: PhotoPanel,
        index: Int,
        itemView: View?,
        parentView: View,
        callback: ConfirmDialogListener
    ) {
        // Keeps crop and hides adjust, using showPopupWindow's defaults.
        showPopupWindow(
            context,
            photoPanel,
            index,
            itemView,
            parentView,
            callback
        )
    }

    fun showPopupWindow(
        context: Context,
        photoPanel: PhotoPanel,
        index: Int,
        itemView: View?,
        parentView: View,
        callback: ConfirmDialogListener,
        hideCrop: Boolean = false,
        hideAdjust: Boolean = true
    ) {
        val popupWindow = PhotoOptionPopup(context, callback)
        // Whenever the popup closes, the panel item at index is refreshed.
        popupWindow.setOnDismissListener {
            photoPanel.refreshItem(index)
        }
        if(hideCrop) {
            popupWindow.hideCropLayout()
        }
        // Adjust is hidden by default; when it is shown, its new badge is updated instead.
        if(hideAdjust) {
            popupWindow.hideAdjustParent()
        } else {
            popupWindow.updateAdjustNewBadge()
        }
        val location = IntArray(2)
        // Without itemView there is no anchor, so the popup is not shown, even though its
        // listeners are already set.
        if (itemView != null) {
            itemView.getLocationInWindow(location)
            // Placed in window coordinates at the item's position, moved left by dpToPx(34f) and
            // up by dpToPx(62F).
            popupWindow.showAtLocation(
                parentView,
                Gravity.START or Gravity.TOP,
                location[0] - DensityUtils.dpToPx(34f),
                location[1] - DensityUtils.dpToPx(62F)
            )
        }
    }

    fun showPhotoPanelOrDefault(
        context: Context,
        photoPanel: PhotoPanel,
        index: Int,
        itemView: View?,
        parentView: View,
        callback: ConfirmDialogListener,
        hideCrop: Boolean
    ) {
        // hideAdjust keeps its default of true here.
        showPopupWindow(context, photoPanel, index, itemView, parentView, callback, hideCrop)
    }
}
