/*
 * Detects faces in the chosen photo on the IO dispatcher, then routes on the count. Zero or fewer,
 * or more than four, shows a reselect dialog whose button clears the gallery selection; one to
 * four opens the multi-face editor with the activity's template and gallery state. The count comes
 * back through the shared IntRef, so detectFaceCount must write it before the checks read it.
 */
package com.selterel.vivashow

import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.lorlavia.mobile.tools.service.tool.editor.IEditorService
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 多人多脸编辑：检验照片中人脸数量
 */
suspend fun GalleryTemplateActivity.checkFaceCount(photoPath: String?, faceCountInImg: Ref.IntRef) {
    withContext(Dispatchers.IO) {
        detectFaceCount(photoPath, faceCountInImg)
    }
    if (faceCountInImg.element <= 0) {
        noFaceDialog.setReselectClick {
            galleryFragment?.clearAllSelectedPhoto()
        }
        noFaceDialog.show(supportFragmentManager, "GalleryNoFace")
    } else if (faceCountInImg.element > 4) {
        faceTooManyDialog.setReselectClick {
            galleryFragment?.clearAllSelectedPhoto()
        }
        faceTooManyDialog.show(supportFragmentManager, "GalleryTooManyFace")
        UserBehaviorServiceHolder.getUserBehaviorService()
            .onKVEvent(this, "Multi_Face_Too_Many_Face", hashMapOf("faceCount" to faceCountInImg.element.toString()))
    } else {
        ModuleServiceMgr.getService(IEditorService::class.java)?.openMultiFaceEffect(
            this,
            template,
            photoPath,
            galleryParams,
            defaultImageList,
            categoryId,
            categoryName,
            fromSource,
            albumFromPos,
            secondTabRecord
        )
    }
}
