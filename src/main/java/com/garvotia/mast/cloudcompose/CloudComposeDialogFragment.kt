/*
 * Holds the many inputs of a cloud composite and, when the dialog is built, hands them to a
 * CloudComposeDialog that runs composeVideo on them. Callers must create the fragment, call
 * initData and only then show it. The inputs are plain properties, not fragment arguments, so a
 * fragment recreated by the system has none of them, and onCreateDialog then dismisses it at once.
 * Closing the inner dialog also removes the fragment.
 */
package com.garvotia.mast.cloudcompose

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.lorlavia.mobile.tools.service.cloud.ImageFacePoint
import com.lorlavia.mobile.tools.service.template.SecondTabRecordBean
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams
import com.lorlavia.mobile.tools.service.upload.UploadTemplateParams

/**
 * The cloud composite dialog as a fragment of its activity (ImAstService.showCloudDialog): it shows
 * CloudComposeDialog with the inputs initData keeps, and leaves the activity when the dialog closes.
 */
class CloudComposeDialogFragment : DialogFragment() {

    private lateinit var uploadTemplateParams: UploadTemplateParams
    private lateinit var vidTemplate: VidTemplate
    private lateinit var galleryOutParams: GalleryOutParams
    private var textList: ArrayList<String>? = null
    private var facePoints: ArrayList<ImageFacePoint>? = null
    private var expType = 0
    private var from: String? = null
    private var fromPos = 0
    private var paths: List<String>? = null
    private var defaultImages: ArrayList<String>? = null
    private var secondTabRecordBean: SecondTabRecordBean? = null

    /**
     * Must run before the fragment is shown; onCreateDialog checks only uploadTemplateParams to
     * decide whether the inputs were set.
     */
    fun initData(uploadTemplateParams: UploadTemplateParams, vidTemplate: VidTemplate, galleryOutParams: GalleryOutParams,
                 textList: ArrayList<String>?, facePoints: ArrayList<ImageFacePoint>?, expType: Int, from: String?,
                 fromPos: Int, paths: List<String>?, defaultImages: ArrayList<String>?, secondTabRecordBean: SecondTabRecordBean?) {
        this.uploadTemplateParams = uploadTemplateParams
        this.vidTemplate = vidTemplate
        this.galleryOutParams = galleryOutParams
        this.textList = textList
        this.facePoints = facePoints
        this.expType = expType
        this.from = from
        this.fromPos = fromPos
        this.paths = paths
        this.defaultImages = defaultImages
        this.secondTabRecordBean = secondTabRecordBean
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back presses and outside taps cannot cancel it, so it ends only through the inner
        // dialog's dismiss or the guard below.
        isCancelable = false
        // Reading unset lateinit fields would throw, so a fragment without inputs removes itself
        // and returns a plain Dialog.
        if (!::uploadTemplateParams.isInitialized) {
            dismissAllowingStateLoss()
            return super.onCreateDialog(savedInstanceState)
        }
        return object : CloudComposeDialog(requireActivity()) {
            override fun dismiss() {
                super.dismiss()
                // The fragment is removed only while added. dismissAllowingStateLoss still works
                // after the activity has saved its state.
                if (isAdded) dismissAllowingStateLoss()
            }
        }.apply {
            // composeVideo is called as soon as the dialog object is built, before it is shown,
            // with the inputs exactly as initData stored them.
            composeVideo(uploadTemplateParams, vidTemplate, galleryOutParams, textList, facePoints, expType, from, fromPos,
                paths, defaultImages, secondTabRecordBean)
        }
    }

    companion object {
        fun newInstance(): CloudComposeDialogFragment = CloudComposeDialogFragment()
    }
}
