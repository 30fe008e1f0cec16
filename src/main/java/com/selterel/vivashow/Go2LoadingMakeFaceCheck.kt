/*
 * Counts faces in the chosen photo on the IO dispatcher, then acts on the result: no face or more
 * than four faces shows a reselect dialog, otherwise the multi-face editor opens. The count
 * travels through the IntRef, so the caller can read it afterwards too.
 */
package com.selterel.vivashow

import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.lorlavia.mobile.tools.service.tool.editor.IEditorService
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun go2LoadingMakeFaceCheck(
        activity: GalleryTemplateActivity,
        photoPath: String,
        faceCountInImg: Ref.IntRef
) {
    // withContext suspends until counting finishes, so the checks below always see the updated
    // count.
    withContext(Dispatchers.IO) {
        countFacesForGo2LoadingMake(
                photoPath = photoPath,
                faceCountInImg = faceCountInImg
        )
    }
    when {
        // A count of zero or less shows the no-face dialog; reselecting clears all selected
        // photos.
        faceCountInImg.element <= 0 -> {
            activity.noFaceDialog.apply {
                setReselectClick {
                    activity.galleryFragment?.clearAllSelectedPhoto()
                }
            }.show(activity.supportFragmentManager, "GalleryNoFace")
        }
        // Five faces, for example, land here: the too-many dialog shows and the count is logged as
        // a string event value.
        faceCountInImg.element > 4 -> {
            activity.faceTooManyDialog.apply {
                setReselectClick {
                    activity.galleryFragment?.clearAllSelectedPhoto()
                }
            }.show(activity.supportFragmentManager, "GalleryTooManyFace")
            UserBehaviorServiceHolder.userBehaviorService.onKVEvent(
                    activity,
                    "Multi_Face_Too_Many_Face",
                    hashMapOf("faceCount" to faceCountInImg.element.toString())
            )
        }
        else -> {
            // One to four faces; if no editor service is registered, the safe call does nothing.
            ModuleServiceMgr.getService(IEditorService::class.java)?.openMultiFaceEffect(
                    activity,
                    activity.template,
                    photoPath,
                    activity.galleryParams,
                    activity.defaultImageList,
                    activity.categoryId,
                    activity.categoryName,
                    activity.fromSource,
                    activity.albumFromPos,
                    activity.secondTabRecord
            )
        }
    }
}
