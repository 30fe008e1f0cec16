/*
 * Shows one image in a crop view where the user can rotate it but not scale it, then crops it and
 * saves it to a new file in the app's external pictures directory. The activity runs in one of two
 * modes. In gallery mode, started by launch, it writes the saved path into the gallery bundle and
 * reopens the gallery. In result mode, started by launchForResult, it returns the outcome through
 * setResult. The order in initView matters: applyColorsFromIntent calls setupListeners, which
 * binds cropImageView and overlayView, and only then does setupImage apply the intent options and
 * load the image. The lazy fields each read the launching intent once, on first access, and the
 * guide counters persist through PreferenceUtils.
 */
package com.dordeno.mast.crop

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import callback.BitmapCropCallback
import app.util.ClickGuard
import app.util.PreferenceUtils
import com.dordeno.mast.crop.databinding.ActivityModuleCropCropBinding
import com.dordeno.mobile.component.crop.view.GestureCropImageView
import com.dordeno.mobile.component.crop.view.OverlayView
import com.dordeno.mobile.component.crop.view.TransformImageView
import com.dordeno.mobile.component.crop.view.widget.RotateView
import com.dordeno.vivashow.base.BaseActivity
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.lorlavia.mobile.tools.service.gallery.IGalleryService
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams

import java.io.File
import java.util.HashMap
import java.util.Objects

class CropActivity : BaseActivity<ActivityModuleCropCropBinding>(ActivityModuleCropCropBinding::inflate) {

    /**
     * Stays null until setupListeners takes it from binding.cropView. Every use is null-safe, so
     * calls made before that point do nothing.
     */
    private var cropImageView: GestureCropImageView? = null
    var overlayView: OverlayView? = null
    /**
     * Last absolute angle reported by the rotate widget. onScaleChanged rotates only by the
     * difference: if the widget goes from 3.0 to 4.5, postRotate receives 1.5. resetCrop sets it
     * back to 0 together with the widget.
     */
    private var rotateScale = 0f

    /**
     * Replaced by the intent value or a resource default in applyColorsFromIntent, then applied to
     * cropRoot in setupListeners.
     */
    @ColorInt
    var rootBackgroundColor = Color.parseColor("#151924")

    var logoColor = Color.parseColor("#151924")
    /**
     * Both compression settings may be overwritten by applyIntentOptions and are read only when
     * submitCrop saves the crop.
     */
    var compressFormat = DEFAULT_COMPRESS_FORMAT
    var compressQuality = DEFAULT_COMPRESS_QUALITY
    /**
     * Defaults to -1 when the extra is absent, and submitCrop's range check then leaves the
     * gallery file list untouched.
     */
    private val cropIndex by lazy { cropIndexFromIntent() }
    /**
     * True only when the activity was started through launch. It decides where the category and
     * template are read from and what happens after a crop succeeds or fails.
     */
    private val goGallery by lazy { readGoGalleryExtra() }
    /**
     * Can be null, in which case the category, template and gallery output are all null in gallery
     * mode.
     */
    private val galleryBundle by lazy { galleryBundleFromIntent() }
    val cropFrom by lazy { cropFromOf() }
    val template by lazy { loadTemplate() }
    val categoryId by lazy { categoryIdOf() }
    val categoryName by lazy { categoryNameOf() }

    /**
     * Built once and reused, so every dismissal shares the same end listener that hides the sample
     * guide.
     */
    val guideAnimation by lazy { createGuideAnimation() }

    /**
     * Stays empty if getExternalFilesDir returns null. setupImage then has no output URI and ends
     * with the input-absent error.
     */
    private var outputPath: String = ""

    /**
     * Rotating by the negative of currentAngle brings the net rotation back to zero whatever mix
     * of 90° taps and swipes produced it. After that the scale is reset and the image is wrapped
     * to the crop bounds without animation.
     */
    private fun resetCrop() {
        binding.rotateWidget.reset()
        rotateScale = 0f
        cropImageView?.let { crop ->
            crop.postRotate(-crop.currentAngle)
            crop.targetAspectRatio = 0f
            crop.resetScale()
            crop.setImageToWrapCropBounds(false)
        }
    }

    /**
     * Adds to the current rotation rather than setting it, so successive 90° taps give 90, 180,
     * 270 and so on. Each rotation is followed by an animated wrap, so the image covers the crop
     * bounds again.
     */
    private fun rotateBy(angle: Int) {
        cropImageView?.apply {
            postRotate(angle.toFloat())
            setImageToWrapCropBounds()
        }
    }

    /**
     * The source path comes from the activity's own intent extra. A null or empty path gives a
     * null URI, which leads to the error branch below.
     */
    private fun setupImage(intent: Intent) {
        val uri = getIntent().getStringExtra(EXTRA_IMAGE_PATH)
            .takeUnless { it.isNullOrEmpty() }
            ?.let { path -> Uri.fromFile(File(path)) }
        Objects.toString(uri)

        // Create an image NAME
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        if (storageDir != null) {
            // The file is named after the current time in milliseconds, and the .jpg suffix is
            // fixed.
            val imageName = System.currentTimeMillis().toString() + ".jpg"
            outputPath = storageDir.absolutePath + File.separator + imageName
        }

        val uritemp = outputPath
            .takeUnless { it.isEmpty() }
            ?.let { path -> Uri.fromFile(File(path)) }
        Objects.toString(uritemp)
        // Runs before setImageUri, so compression, size limits, gestures and overlay styling are
        // already set when loading starts.
        applyIntentOptions(intent)

        // Both URIs are required. An exception thrown directly by setImageUri ends the activity
        // with an error result, while failures during asynchronous loading arrive through
        // transformListener.onLoadFailure.
        if (uri != null && uritemp != null) {
            try {
                cropImageView?.setImageUri(uri, uritemp)
            } catch (e: Exception) {
                setErrorResult(e)
                finish()
            }
        } else {
            setErrorResult(NullPointerException(getString(R.string.ucrop_error_input_data_is_absent)))
            finish()
        }
    }

    /**
     * Both colours must be read before setupListeners runs, because setupListeners applies them to
     * the logo and the root view.
     */
    private fun applyColorsFromIntent(intent: Intent) {
        logoColor = intent.getIntExtra(
            "com.dordeno.mobile.component.crop.UcropLogoColor",
            ContextCompat.getColor(this, R.color.ucrop_color_default_logo)
        )
        rootBackgroundColor = intent.getIntExtra(
            "com.dordeno.mobile.component.crop.UcropRootViewBackgroundColor",
            ContextCompat.getColor(this, R.color.ucrop_color_crop_background)
        )
        setupListeners()
    }

    /**
     * One-shot flag. The first call ever returns true and stores true, and every later call
     * returns false. Merely calling it therefore counts as a showing.
     */
    fun shouldShowSampleGuide(): Boolean {
        return if (!PreferenceUtils.getBoolean(SP_KEY_SAMPLE_GUIDE, false)) {
            PreferenceUtils.putBoolean(SP_KEY_SAMPLE_GUIDE, true)
            true
        } else false
    }

    /**
     * Persistent counter that returns true for the first two calls (stored values 0 and 1, written
     * as 1 and 2). From the third call on, prev is 2 and it returns false.
     */
    fun shouldShowRotateGuide(): Boolean {
        val prev = PreferenceUtils.getInt(SP_KEY_ROTATE_GUIDE, 0)
        return if (prev < 2) {
            PreferenceUtils.putInt(SP_KEY_ROTATE_GUIDE, prev + 1)
            true
        } else false
    }

    private fun createGuideAnimation(): Animation {
        return android.view.animation.AnimationUtils.loadAnimation(
            this,
            R.anim.anim_crop_sample_guide_dismiss
        ).apply {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}

                // Hiding the container only when the animation ends lets the dismiss animation
                // play out visibly. Clearing it afterwards means the view is not left in its
                // animated end state.
                override fun onAnimationEnd(animation: Animation?) {
                    binding.sampleGuideContainer.visibility = View.GONE
                    binding.sampleGuideView.clearAnimation()
                }

                override fun onAnimationRepeat(animation: Animation?) {}
            })
        }
    }

    /**
     * Taps that ClickGuard.isFastClick(600) reports as fast are dropped, so repeated taps do not
     * restart the dismiss animation.
     */
    private fun rotateViewOnClickListener(v: View) {
        if (ClickGuard.isFastClick(600)) {
            return
        }
        binding.sampleGuideView.startAnimation(guideAnimation)
    }

    /**
     * Each check updates its stored flag or counter as a side effect, so this should run once per
     * screen creation.
     */
    fun showGuides() {
        if (shouldShowRotateGuide()) {
            binding.rotateGuideLayout.visibility = View.VISIBLE
        }
        if (shouldShowSampleGuide()) {
            binding.sampleGuideContainer.visibility = View.VISIBLE
        }
    }

    /**
     * In gallery mode the value comes from the gallery bundle, otherwise from the intent extra
     * written by launchForResult. It is null when either source lacks it.
     */
    private fun categoryIdOf(): String? {
        return if (goGallery) {
            galleryBundle?.getString("template_category_id")
        } else {
            intent.getStringExtra("template_category_id")
        }
    }

    private fun categoryNameOf(): String? {
        return if (goGallery) {
            galleryBundle?.getString("template_category_name")
        } else {
            intent.getStringExtra("template_category_name")
        }
    }

    /**
     * Category values and cropFrom may be null or empty and are sent as they are. With a template,
     * the name is titleFromTemplate unless that is empty, in which case it falls back to title.
     */
    fun trackEnter() {
        val params = HashMap<String, String?>()
        params["category_id"] = categoryId
        params["category_name"] = categoryName
        params["from"] = cropFrom
        template?.apply {
            with(params) {
                put(
                    "template_name",
                    if (TextUtils.isEmpty(titleFromTemplate)) {
                        title
                    } else {
                        titleFromTemplate
                    },
                )
                put("template_id", ttid)
                put("template_type", typeName)
            }
        }
        UserBehaviorServiceHolder.getUserBehaviorService()
            .onKVEvent(this, "Template_Crop_Adjust_Enter_V1_4_0", params)
    }

    /**
     * The operation values sent are back, next, reset, rotate, swipe, sample and crop, one per
     * user action below.
     */
    private fun trackOperation(option: String) {
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
            this,
            "Template_Crop_Adjust_Operation_V1_4_0",
            hashMapOf("operation" to option)
        )
    }

    override fun onBackPressed() {
        trackOperation("back")
        super.onBackPressed()
    }

    override fun onStop() {
        super.onStop()
        // Stops any running wrap or rotate animation on the crop view once the activity is no
        // longer visible.
        cropImageView?.cancelAllAnimations()
    }

    /**
     * The touch blocker is never released here, because both callbacks finish the activity. In
     * gallery mode the outcome goes back through the gallery bundle rather than setResult.
     */
    private fun submitCrop() {
        // Block touches while the image is being cropped
        binding.touchBlocker.isClickable = true
        cropImageView?.apply {
            cropAndSaveImage(
                compressFormat,
                compressQuality,
                object : BitmapCropCallback {
                    override fun onBitmapCropped(
                        resultUri: Uri,
                        offsetX: Int,
                        offsetY: Int,
                        imageWidth: Int,
                        imageHeight: Int
                    ) {
                        if (goGallery) {
                            val params: GalleryOutParams? =
                                galleryBundle?.getParcelable(GalleryOutParams::class.java.name)
                            if (params != null) {
                                // Only an index inside the list is replaced. With three files,
                                // index 3 or the default -1 leaves the list as it was.
                                if (cropIndex >= 0 && cropIndex < params.files.size) {
                                    params.files[cropIndex] = outputPath
                                }
                            }
                            // The params are removed and then stored again, so the bundle holds
                            // the edited object. If params is null, the key is stored with a null
                            // value.
                            galleryBundle?.apply {
                                remove(GalleryOutParams::class.java.name)
                                putParcelable(GalleryOutParams::class.java.name, params)
                            }

                            // The gallery is reopened with the edited bundle, and then the
                            // activity finishes below.
                            ModuleServiceMgr.getService(IGalleryService::class.java)
                                .openGalleryForTemplate(this@CropActivity, galleryBundle)
                        } else {
                            // The ratio is read from the crop view at the moment the callback
                            // runs.
                            setSuccessResult(
                                resultUri,
                                cropImageView!!.targetAspectRatio,
                                offsetX,
                                offsetY,
                                imageWidth,
                                imageHeight
                            )
                        }
                        finish()
                    }

                    // In gallery mode a failure reopens the gallery with the unchanged bundle. In
                    // result mode the caller receives the throwable under the error result code.
                    override fun onCropFailure(t: Throwable) {
                        if (goGallery) {
                            ModuleServiceMgr.getService(IGalleryService::class.java)
                                .openGalleryForTemplate(this@CropActivity, galleryBundle)
                        } else {
                            setErrorResult(t)
                        }
                        finish()
                    }
                },
            )
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupListeners() {
        binding.backButton.setOnClickListener(::onBackClick)
        binding.nextButton.setOnClickListener(::onNextClick)
        binding.resetButton.setOnClickListener(::onResetClick)
        binding.rotateButton.setOnClickListener(::onRotateButtonClick)
        binding.angleText.text = "0.0°"
        // A scroll starts by hiding the rotate guide and cancelling animations so a pending wrap
        // does not fight the new rotation. Each change rotates by its delta, and the end of the
        // scroll wraps the image into the crop bounds again.
        binding.rotateWidget.setScaleChangeByScrollListener(object : RotateView.ScaleChangeByScrollListener {
            override fun onScaleChanged(changeScale: Float) {
                // Shows the raw float, for example "4.5°".
                binding.angleText.text = "$changeScale°"
                cropImageView?.postRotate(changeScale - rotateScale)
                rotateScale = changeScale
            }

            override fun onScrollEnd() {
                trackOperation("swipe")
                cropImageView?.setImageToWrapCropBounds()
            }

            override fun onScrollStart() {
                binding.rotateGuideLayout.visibility = View.GONE
                cropImageView?.cancelAllAnimations()
            }
        })
        cropImageView = binding.cropView.cropImageView
        overlayView = binding.cropView.overlayView
        cropImageView?.setTransformImageListener(transformListener)
        // Every crop rectangle change is reported as a "crop" operation, so one drag can send
        // several events.
        binding.cropView.setCropRectChangedListener { reportCropRectChanged() }
        binding.logoImageView.setColorFilter(logoColor, PorterDuff.Mode.SRC_ATOP)
        binding.cropRoot.setBackgroundColor(rootBackgroundColor)

        binding.sampleHelpButton.setOnClickListener(::onSampleHelpClick)
        // The overlay and the close button share one listener, so both dismiss the sample guide
        // the same way.
        val rotateGuideClickListener = View.OnClickListener { v -> rotateViewOnClickListener(v) }
        binding.sampleGuideOverlay.setOnClickListener(rotateGuideClickListener)
        binding.sampleGuideCloseButton.setOnClickListener(rotateGuideClickListener)
        showGuides()
        // Touches on this area are forwarded to the widget's rotate view, so it can be dragged
        // from outside its own bounds.
        binding.rotateTouchArea.setOnTouchListener(::onCropTouch)
    }

    fun onBackClick(v: View) {
        onBackPressed()
    }

    fun onNextClick(v: View) {
        trackOperation("next")
        submitCrop()
    }

    fun onResetClick(v: View) {
        trackOperation("reset")
        resetCrop()
    }

    fun onRotateButtonClick(v: View) {
        trackOperation("rotate")
        rotateBy(90)
    }

    fun onSampleHelpClick(v: View) {
        // Clearing a running dismiss animation before showing the container makes the guide appear
        // in its normal state.
        binding.sampleGuideView.clearAnimation()
        binding.sampleGuideContainer.visibility = View.VISIBLE
        trackOperation("sample")
        UserBehaviorServiceHolder.getUserBehaviorService()
            .onKVEvent(
                this,
                "Template_Crop_Adjust_Help_Click_1_4_3",
                null
            )
    }

    fun onCropTouch(v: View, event: MotionEvent): Boolean {
        // Returning false when there is no rotate view leaves the touch unconsumed.
        val rotateView = binding.rotateWidget.getRotateView() ?: return false
        rotateView.onTouchEvent(event)
        return true
    }

    /**
     * A successful load fades the crop view in over 300 ms with an accelerating curve and frees
     * the touch blocker. A failed load ends the activity with an error result.
     */
    val transformListener: TransformImageView.TransformImageListener = object : TransformImageView.TransformImageListener {
        override fun onLoadComplete() {
            binding.cropView.animate().alpha(1f).setDuration(300).interpolator = AccelerateInterpolator()
            binding.touchBlocker.isClickable = false
        }

        override fun onLoadFailure(e: Exception) {
            setErrorResult(e)
            finish()
        }

        override fun onScale(currentScale: Float) {}

        override fun onRotate(currentAngle: Float) {}
    }

    private fun reportCropRectChanged() {
        trackOperation("crop")
    }

    private fun applyIntentOptions(intent: Intent) {
        // The name must match a Bitmap.CompressFormat constant exactly, for example "PNG", because
        // valueOf throws IllegalArgumentException for an unknown name. A missing or empty name
        // falls back to JPEG.
        val compressionFormatName = intent.getStringExtra("com.dordeno.mobile.component.crop.CompressionFormatName")
        compressFormat = compressionFormatName
            ?.takeIf { it.isNotEmpty() }
            ?.let(Bitmap.CompressFormat::valueOf)
            ?: DEFAULT_COMPRESS_FORMAT

        // Defaults to 90 when the extra is absent.
        compressQuality =
            intent.getIntExtra("com.dordeno.mobile.component.crop.CompressionQuality", DEFAULT_COMPRESS_QUALITY)

        // Scaling is disabled and only rotation stays enabled, whatever the intent contains.
        configureGestures()

        cropImageView?.apply {
            maxBitmapSize = intent.getIntExtra("com.dordeno.mobile.component.crop.MaxBitmapSize", 0)
            // The maximum scale multiplier defaults to 10, and the wrap animation duration
            // defaults to 500, converted to Long.
            maxScaleMultiplier = intent.getFloatExtra(
                "com.dordeno.mobile.component.crop.MaxScaleMultiplier",
                10.0f,
            )
            imageToWrapCropBoundsAnimDuration = intent.getIntExtra(
                "com.dordeno.mobile.component.crop.ImageToCropBoundsAnimDuration",
                500,
            ).toLong()
        }

        overlayView?.apply {
            freestyleCropMode = 1
            dimmedColor = intent.getIntExtra(
                "com.dordeno.mobile.component.crop.DimmedLayerColor",
                ContextCompat.getColor(this@CropActivity, R.color.ucrop_color_default_dimmed),
            )
            setCircleDimmedLayer(intent.getBooleanExtra("com.dordeno.mobile.component.crop.CircleDimmedLayer", false))
            isShowCropFrame = intent.getBooleanExtra("com.dordeno.mobile.component.crop.ShowCropFrame", true)
            cropFrameColor = intent.getIntExtra(
                "com.dordeno.mobile.component.crop.CropFrameColor",
                ContextCompat.getColor(this@CropActivity, R.color.ucrop_color_default_crop_frame),
            )
            cropFrameStrokeWidth = intent.getIntExtra(
                "com.dordeno.mobile.component.crop.CropFrameStrokeWidth",
                resources.getDimensionPixelSize(R.dimen.ucrop_default_crop_frame_stoke_width),
            )
            isShowCropGrid = intent.getBooleanExtra("com.dordeno.mobile.component.crop.ShowCropGrid", true)
            // The grid defaults to 2 rows and 2 columns.
            setCropGridRowCount(intent.getIntExtra("com.dordeno.mobile.component.crop.CropGridRowCount", 2))
            setCropGridColumnCount(intent.getIntExtra("com.dordeno.mobile.component.crop.CropGridColumnCount", 2))
            cropGridColor = intent.getIntExtra(
                "com.dordeno.mobile.component.crop.CropGridColor",
                ContextCompat.getColor(this@CropActivity, R.color.ucrop_color_default_crop_grid),
            )
            cropGridStrokeWidth = intent.getIntExtra(
                "com.dordeno.mobile.component.crop.CropGridStrokeWidth",
                resources.getDimensionPixelSize(R.dimen.ucrop_default_crop_grid_stoke_width),
            )
        }

        cropImageView?.targetAspectRatio = 0f

        val maxSizeX = intent.getIntExtra("com.dordeno.mobile.component.crop.MaxSizeX", 0)
        val maxSizeY = intent.getIntExtra("com.dordeno.mobile.component.crop.MaxSizeY", 0)
        // The limits apply only when both are positive. A pair such as 1080 and 0 sets neither.
        if (maxSizeX > 0 && maxSizeY > 0) {
            cropImageView?.apply {
                setMaxResultImageSizeX(maxSizeX)
                setMaxResultImageSizeY(maxSizeY)
            }
        }
    }

    fun configureGestures() {
        cropImageView?.apply {
            // Disable scale, keep rotation
            isScaleEnabled = false
            isRotateEnabled = true
        }
    }

    /**
     * Besides the crop geometry, outputPath is returned so the caller gets the saved file path as
     * a string as well as the URI.
     */
    fun setSuccessResult(outputUri: Uri?, resultAspectRatio: Float, offsetX: Int, offsetY: Int, imageWidth: Int, imageHeight: Int) {
        setResult(
            Activity.RESULT_OK,
            Intent().putExtra("com.dordeno.mobile.component.crop.OutputUri", outputUri)
                .putExtra("com.dordeno.mobile.component.crop.CropAspectRatio", resultAspectRatio).putExtra("com.dordeno.mobile.component.crop.ImageWidth", imageWidth)
                .putExtra("com.dordeno.mobile.component.crop.ImageHeight", imageHeight)
                .putExtra("com.dordeno.mobile.component.crop.OffsetX", offsetX)
                .putExtra("com.dordeno.mobile.component.crop.OffsetY", offsetY)
                .putExtra("extra_output_crop_save_path", outputPath)
        )
    }

    fun setErrorResult(throwable: Throwable?) {
        // The custom code -1001 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so callers
        // can tell a failure from a back press.
        setResult(-1001, Intent().putExtra("extra_output_crop_error", throwable))
    }

    override fun initView() {
        // The enter event is sent before the image loads. It reads the lazy category, source and
        // template fields, which fixes their values for the rest of the activity.
        trackEnter()
        // The root layout is padded by the system-bar and display-cutout insets. The insets are
        // returned unconsumed, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.rootLayout) { root, windowInsets ->
            val verticalSystemBars = WindowInsetsUtils.getSystemBarsType(root, "v", windowInsets, "insets")
            val insets = windowInsets.getInsets(verticalSystemBars or WindowInsetsCompat.Type.displayCutout())
            root.setPadding(insets.left, insets.top, insets.right, insets.bottom)
            windowInsets
        }
        val intent = getIntent()
        applyColorsFromIntent(intent)
        setupImage(intent)
    }

    private fun cropIndexFromIntent(): Int = intent.getIntExtra(EXTRA_CROP_UPDATE_INDEX, -1)

    private fun readGoGalleryExtra(): Boolean = intent.getBooleanExtra(EXTRA_GO_GALLERY, false)

    private fun galleryBundleFromIntent() = intent.getBundleExtra(EXTRA_GALLERY_BUNDLE)

    /**
     * An absent extra becomes an empty string, so the tracking map never gets null here.
     */
    private fun cropFromOf(): String = intent.getStringExtra(EXTRA_CROP_FROM) ?: ""

    /**
     * Uses the same source choice as the category helpers: the gallery bundle in gallery mode,
     * otherwise the intent extra set by launchForResult.
     */
    private fun loadTemplate(): VidTemplate? {
        return if (goGallery) {
            galleryBundle?.getParcelable(VidTemplate::class.java.name)
        } else {
            intent.getParcelableExtra<VidTemplate>(VidTemplate::class.java.name)
        }
    }

    companion object {
        const val DEFAULT_COMPRESS_QUALITY = 90

        val DEFAULT_COMPRESS_FORMAT: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG

        const val TAG = "CropActivity"

        // Inbound extras
        const val EXTRA_IMAGE_PATH = "extra_image_path"
        const val EXTRA_GALLERY_BUNDLE = "extra_gallery_bundle"
        const val EXTRA_GO_GALLERY: String = "extra_go_gallery"
        const val EXTRA_CROP_UPDATE_INDEX = "extra_crop_update_index"
        const val EXTRA_CROP_FROM = "extra_crop_from"

        const val SP_KEY_SAMPLE_GUIDE = "sp_key_sample_guide"
        const val SP_KEY_ROTATE_GUIDE = "sp_key_rotate_guide"

        /**
         * Starts gallery mode without requesting a result. The crop outcome returns through the
         * gallery service, and the source is fixed to "edit".
         */
        fun launch(context: Activity, imagePath: String?, cropIndex: Int, galleryParamsBundle: Bundle?) {
            val intent = Intent(context, CropActivity::class.java)
            intent.putExtra(EXTRA_GALLERY_BUNDLE, galleryParamsBundle)
            intent.putExtra(EXTRA_GO_GALLERY, true)
            intent.putExtra(EXTRA_IMAGE_PATH, imagePath)
            intent.putExtra(EXTRA_CROP_UPDATE_INDEX, cropIndex)
            intent.putExtra(EXTRA_CROP_FROM, "edit")

            context.startActivity(intent)
        }

        /**
         * Starts result mode. EXTRA_GO_GALLERY is not set, so goGallery reads false. The caller
         * gets RESULT_OK or -1001 for requestCode in its activity-result callback.
         */
        fun launchForResult(
            context: Activity,
            imagePath: String?,
            fromSource: String,
            vidTemplate: VidTemplate?,
            categoryId: String?,
            categoryName: String?,
            requestCode: Int,
        ) {
            val intent = Intent(context, CropActivity::class.java)
            intent.putExtra(EXTRA_IMAGE_PATH, imagePath)
            intent.putExtra(VidTemplate::class.java.name, vidTemplate)
            intent.putExtra("template_category_id", categoryId)
            intent.putExtra("template_category_name", categoryName)
            intent.putExtra(EXTRA_CROP_FROM, fromSource)

            context.startActivityForResult(
                intent,
                requestCode,
            )
        }
    }
}
