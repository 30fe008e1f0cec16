/*
 * Shows an image, detects the faces in it and lets the user pick faces, then returns the picked
 * face results to the calling activity. The static launch puts the image path and allowed face
 * count into the intent, and both are read lazily here. initView creates the detector, then init
 * loads the image and calls fitInImage. fitInImage reads the image size off the main thread,
 * resizes findFaceRect to the image's aspect ratio and, after that relayout, runs parseFaceInfo.
 * submit logs an event and sets the result. onDestroy releases the detector that initView created.
 */
package com.selterel.library.gallery.findface

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.lifecycleScope
import appcontext.AppContextHolder
import com.bumptech.glide.Glide
import com.dordeno.mast.crop.WindowInsetsUtils
import com.dordeno.vivashow.base.BaseActivity
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.selterel.library.gallery.databinding.VidFindFaceActivityBinding
import com.brareza.vivashow.library.commonutils.ToastUtils
import detect.FaceDetectConfig
import engine.EngineProvider
import java.io.IOException
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import xiaoying.engine.base.QFaceDTUtils

class VidFindFaceActivity : BaseActivity<VidFindFaceActivityBinding>(VidFindFaceActivityBinding::inflate) {

    companion object {
        const val IMAGE_PATH_EXTRA = "face_image_path"
        const val EXTRA_FACE_CENTER_POINT_LIST = "face_center_point_list"
        const val EXTRA_FACE_SELECT_COUNT = "face_select_count"

        @JvmStatic
        fun launch(activity: Activity, imagePath: String, selectFaceCount: Int) {
            val launchIntent = Intent(
                activity,
                VidFindFaceActivity::class.java
            )
            launchIntent.putExtra(IMAGE_PATH_EXTRA, imagePath)
            launchIntent.putExtra(EXTRA_FACE_SELECT_COUNT, selectFaceCount)
            // The caller receives request code 2 in its onActivityResult, along with the extras
            // written by submit.
            activity.startActivityForResult(launchIntent, 2)
        }
    }

    /**
     * Shared by initView (Create), parseFaceInfo (detection off the main thread) and onDestroy
     * (Destroy), so Create must run before any detection.
     */
    private val faceUtils = QFaceDTUtils()

    /**
     * Lazy, so the intent is read only on first use; if the extra is missing the limit defaults to
     * 1.
     */
    private val selectCount by lazy { readSelectCount() }

    private val imagePath by lazy { readImagePath() }

    private fun readSelectCount(): Int {
        return intent.getIntExtra(EXTRA_FACE_SELECT_COUNT, 1)
    }

    private fun readImagePath(): String {
        // A missing extra becomes an empty string, and parseFaceInfo then skips detection
        // entirely.
        return intent.getStringExtra(IMAGE_PATH_EXTRA) ?: ""
    }

    override fun initView() {
        faceUtils.Create(
            EngineProvider.getInstance().getSession().getEngine(),
            AppContextHolder.get(),
            FaceDetectConfig.get()
        )
        ViewCompat.setOnApplyWindowInsetsListener(binding.rootLayout, ::applyWindowInsets)
        init()
    }

    private fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Pads the root by the union of the system bars and the display cutout, and returns the
        // insets unconsumed so child views still see them.
        val systemInsets = insets.getInsets(WindowInsetsUtils.getSystemBarsType(v, "v", insets, "insets") or WindowInsetsCompat.Type.displayCutout())
        v.setPadding(systemInsets.left, systemInsets.top, systemInsets.right, systemInsets.bottom)
        return insets
    }

    private fun init() {
        Glide.with(this).t().load(imagePath).into(binding.imageView)
        // Sets the selection limit before any face results arrive.
        binding.findFaceRect.setSelectFaceCount(selectCount)
        binding.backButton.setOnClickListener {
            submit()
        }
        binding.continueButton.setOnClickListener {
            submit(true)
        }

        // Starts the sizing-then-detection chain once the views exist.
        fitInImage()
    }

    fun submit(needCheckToast: Boolean = false) {
        // Only the continue button requires a selection; back and system back return whatever is
        // selected, even nothing.
        if (needCheckToast && binding.findFaceRect.selectFacePointList.isEmpty()) {
            ToastUtils.showToast(this, "Please select at least 1 face to continue", Toast.LENGTH_SHORT)
            return
        }
        val data = HashMap<String?, String?>()
        data["click"] = if (binding.findFaceRect.userClickOperator) "yes" else "no"
        data["result"] = binding.findFaceRect.selectFacePointList.size.toString()
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
            this, "Template_Album_Face_Click", data
        )
        val result = Intent()
        // With no faces the extra is left out, so the caller gets RESULT_OK without a list;
        // otherwise each entry is tagged with the source path before it is sent.
        binding.findFaceRect.faceResultList.toMutableList().takeIf { it.isNotEmpty() }?.let {
            val length = it.size

            for (index in 0 until length) {
                it[index].imagePath = imagePath
            }

            result.putExtra(EXTRA_FACE_CENTER_POINT_LIST, it.toTypedArray())
        }
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    private fun fitInImage() {
        // These are written on the background dispatcher and read later by the posted block and
        // the layout listener, which run after the withContext call returns.
        var width = 0
        var height = 0
        lifecycleScope.launch {
            withContext(Dispatchers.c()) {
                val options = BitmapFactory.Options()
                //不存入图片，只返回部分数据 (宽、高等信息)
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(imagePath, options)

                width = options.outWidth
                height = options.outHeight
                //ExifInterface 读取图片角度信息
                //从指定路径下读取图片，并获取其EXIF信息
                val orientation = try {
                    val exifInterface = ExifInterface(imagePath)
                    exifInterface.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_UNDEFINED
                    )
                } catch (e: IOException) {
                    ExifInterface.ORIENTATION_UNDEFINED
                }
                // A 90 or 270 degree EXIF rotation means the stored pixels are sideways, so the
                // dimensions are swapped; for example, a stored 4000x3000 image with ROTATE_90
                // becomes 3000x4000.
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    width = options.outHeight
                    height = options.outWidth
                }
            }
            // need wait view layout
            binding.findFaceRect.post {
                val faceViewWidth = binding.findFaceRect.width
                val faceViewHeight = binding.findFaceRect.height

                val layoutParams = binding.findFaceRect.layoutParams as FrameLayout.LayoutParams
                // Fits the image inside the view. For a 1080x1600 view and a 3000x4000 image,
                // 1080*4000/3000 = 1440 < 1600, so the overlay becomes 1080x1440; if the height at
                // full width overflows the view, the height is fixed instead and the width is
                // scaled.
                if (faceViewWidth * height / width >= faceViewHeight) {
                    layoutParams.width = faceViewHeight * width / height
                    layoutParams.height = faceViewHeight
                } else {
                    layoutParams.width = faceViewWidth
                    layoutParams.height = faceViewWidth * height / width
                }

                binding.findFaceRect.layoutParams = layoutParams

                binding.findFaceRect.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // The listener removes itself so detection runs only once, after the
                        // resized layout.
                        view.removeOnLayoutChangeListener(this)
                        lifecycleScope.launch {
                            // Passes the displayed (rotation-corrected) image size so the view can
                            // map detected face coordinates onto itself.
                            parseFaceInfo(width, height)
                        }
                    }
                })
            }
        }
    }

    private suspend fun parseFaceInfo(w: Int, h: Int) {
        if (imagePath.isNotEmpty()) {
            val faceResult = withContext(Dispatchers.c()) {
                val result = QFaceDTUtils.QFaceDTResult()
                // Runs detection on the background dispatcher, then hands the filled result back
                // to the main coroutine.
                faceUtils.DetectFaceByImage(imagePath, result)
                result
            }
            binding.findFaceRect.setFaceResult(faceResult, w, h)
            // Preselects the first face.
            binding.findFaceRect.selectFace(0)
        }
    }

    override fun onBackPressed() {
        // System back returns a result instead of cancelling.
        submit()
    }

    override fun onDestroy() {
        // Releases the detector before the base class tears down.
        faceUtils.Destroy()
        super.onDestroy()
    }

}
