/*
 * Reads a finished cloud composite's inputs from the intent extras, shows the result and offers an
 * export. The media path is the upload params' videoPath. A cloud picture template decodes it into
 * the image view and hides the player; any other template hides the image and plays the path. The
 * export button passes every value read here, unchanged, to
 * ImAstService.openPreviewPageWithExpType, and the tap does nothing if that service is not found.
 * The player is released in onDestroy.
 */
package com.garvotia.mast.cloudedit

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.garvotia.mast.databinding.ActivityCloudEditBinding
import com.lorlavia.mobile.tools.service.cloud.ImageFacePoint
import com.lorlavia.mobile.tools.service.mast.ImAstService
import com.lorlavia.mobile.tools.service.template.SecondTabRecordBean
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams
import com.lorlavia.mobile.tools.service.upload.UploadTemplateParams

/**
 * Shows what a cloud composite made (the upload params' video, or picture for a cloud picture
 * template) and exports it to the result page, which takes the finished cloud task from
 * ExportTaskHolder.
 */
class CloudEditActivity : AppCompatActivity() {

    lateinit var binding: ActivityCloudEditBinding
    private var uploadParams: UploadTemplateParams? = null
    private var template: VidTemplate? = null
    private var galleryParams: GalleryOutParams? = null
    private var textList: ArrayList<String>? = null
    private var facePoints: ArrayList<ImageFacePoint>? = null
    private var hdType = 0
    private var recordBean: SecondTabRecordBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCloudEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(binding.rootLayout, CloudEditInsetsListener())
        // With no extras, every field keeps its null or 0 default and path below is null.
        intent.extras?.run {
            uploadParams = getParcelable("upload_template_params")
            template = getParcelable(VidTemplate::class.java.name)
            galleryParams = getParcelable(GalleryOutParams::class.java.name)
            textList = getStringArrayList("cloud_template_text_list")
            facePoints = getParcelableArrayList("face_point_list")
            // A missing key reads as 0.
            hdType = getInt("BUNDLE_KEY_EXPORT_HD_TYPE")
            recordBean = getSerializable(SecondTabRecordBean::class.java.name) as? SecondTabRecordBean
        }
        val path = uploadParams?.videoPath
        // A null template or flag counts as not a picture, so the player branch runs.
        if (template?.isCloudPicture == true) {
            binding.playerView.visibility = View.GONE
            // decodeFile returns null for a null or unreadable path, which leaves the image empty.
            binding.imgPic.setImageBitmap(BitmapFactory.decodeFile(path))
        } else {
            binding.imgPic.visibility = View.GONE
            binding.playerView.prepareAndPlay(path)
        }
        binding.imgBack.setOnClickListener { finish() }
        binding.buttonExport.setOnClickListener {
            ModuleServiceMgr.getService(ImAstService::class.java)?.openPreviewPageWithExpType(this, uploadParams, template,
                galleryParams, textList, facePoints, hdType, recordBean)
        }
    }

    override fun onDestroy() {
        // Runs before super.onDestroy, while the binding and its player view are still held.
        binding.playerView.release()
        super.onDestroy()
    }

    companion object {
        /**
         * Keeps the page below the status bar.
         */
        @JvmStatic
        fun onApplyInsets(view: View, insets: WindowInsetsCompat) {
            // Only the top inset is applied, and the sides and bottom are reset to 0; for example,
            // a 24-pixel status bar gives padding (0, 24, 0, 0).
            view.setPadding(0, insets.getInsets(WindowInsetsCompat.Type.statusBars()).top, 0, 0)
        }
    }
}
