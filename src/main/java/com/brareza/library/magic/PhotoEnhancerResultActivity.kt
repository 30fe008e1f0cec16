/*
 * Enhances one image and lets the user compare and save the result. The image path comes in as an
 * intent extra, and both preview views are sized to fit the screen from the image's bounds. The
 * activity then asks the view model to enhance the image and collects three of its flows. Progress
 * drives a cancellable loading dialog, result either loads the enhanced image or opens a
 * retry/close dialog, and videoPath (set after Save) triggers a media scan and the share screen.
 * startTime is set before each enhance call, turned into a duration in reportResult, and reset to
 * -1 after success or failure.
 */
package com.brareza.library.magic

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import app.glide.GlideUtils
import app.util.DensityUtils
import app.util.ScreenUtils2
import mime.MimeUtils
import com.dordeno.mast.crop.WindowInsetsUtils
import com.dordeno.vivashow.eventbus.AppEventBus
import com.dordeno.vivashow.eventbus.MagicBackGo2GalleryEvent
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.lorlavia.mobile.tools.service.tool.editor.IEditorService
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch
import loading.LoadingManager

class PhotoEnhancerResultActivity : AppCompatActivity() {

    companion object {
        @JvmField
        val LAUNCHER = Launcher()
        const val EXTRA_IMG_PATH = "extra_img_path"
    }

    /**
     * Starts the screen with the image path in EXTRA_IMG_PATH, the only input this activity reads
     * from its intent.
     */
    class Launcher {
        fun start(context: Context, imgPath: String) {
            context.startActivity(Intent(context, PhotoEnhancerResultActivity::class.java).apply {
                putExtra(EXTRA_IMG_PATH, imgPath)
            })
        }
    }

    /**
     * Falls back to an empty string when the extra is missing, which onCreate treats as a reason
     * to finish.
     */
    private val imgPath: String by lazy {
        intent?.getStringExtra(EXTRA_IMG_PATH) ?: ""
    }

    private var titleLayout: LinearLayout? = null
    private var backButton: ImageView? = null
    private var saveButton: TextView? = null
    private var sourceView: ImageView? = null
    private var resultView: ImageView? = null
    private var switchButton: ImageView? = null
    private val viewModel: PhotoEnhancerResultViewModel by viewModels()

    /**
     * Built lazily on the first progress emission; cancelling it posts the gallery event, reports
     * "cancel" with the elapsed time and closes the screen.
     */
    private val loadingDialog by lazy {
        LoadingProgressDialog(this) {
            AppEventBus.getInstance().post(MagicBackGo2GalleryEvent())
            reportResult("cancel")
            finish()
        }
    }

    /**
     * Retry restarts the timer and calls enhanceImage again; the collectors started in onCreate
     * are still running, so the new result goes through the same success/failure path.
     */
    private val failDialog by lazy {
        ExportErrorDialog(this).apply {
            setCallback(object : ExportErrorDialog.ExportErrorCallback {
                override fun onRetry() {
                    startTime = System.currentTimeMillis()
                    viewModel.enhanceImage(imgPath)
                }

                override fun onClickClose() {
                    AppEventBus.getInstance().post(MagicBackGo2GalleryEvent())
                    finish()
                }
            })
        }
    }

    private var startTime: Long = -1L
    private fun reportResult(result: String) {
        val kvMap = HashMap<String, String>()
        // Elapsed milliseconds are converted to seconds as a float, e.g. 2500 ms becomes "2.5".
        kvMap["duration"] = ((System.currentTimeMillis() - startTime) / 1000.0f).toString()
        kvMap["toolsname"] = "enhancer"
        kvMap["result"] = result
        reportEvent("Tools_Export_Result_V_1_5_9", kvMap)
    }

    private fun reportEvent(eventId: String, paramsMap: HashMap<String, String>? = null) {
        UserBehaviorServiceHolder.getUserBehaviorService()
            .onKVEvent(this, eventId, paramsMap)
    }

    private fun initViews() {
        titleLayout = findViewById(R.id.ll_title)
        backButton = findViewById(R.id.iv_back)
        saveButton = findViewById(R.id.tv_save)
        sourceView = findViewById(R.id.iv_source)
        resultView = findViewById(R.id.iv_result)
        switchButton = findViewById(R.id.iv_switch_show)

        backButton?.setOnClickListener {
            AppEventBus.getInstance().post(MagicBackGo2GalleryEvent())
            finish()
        }
        switchButton?.setOnClickListener { onSwitchTapped(it) }
        saveButton?.setOnClickListener {
            reportEvent(
                "Tools_Result_Save_V_1_5_9",
                hashMapOf("toolsname" to "enhancer")
            )
            // This loading indicator is dismissed in the videoPath collector once export produces
            // a path.
            LoadingManager.showSimpleLoading(this)
            viewModel.startExport()
        }

        bindImageSize()
        sourceView?.let {
            GlideUtils.loadCroppedRoundedCorners(
                it,
                imgPath,
                DensityUtils.dp2px(4f),
                null
            )
        }

    }

    private fun onSwitchTapped(view: View) {
        toggleComparison()
    }

    /**
     * With inJustDecodeBounds only the image dimensions are read, so no pixel memory is allocated.
     */
    private fun bindImageSize() {
        val opt = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(imgPath, opt)
        val width = opt.outWidth
        val height = opt.outHeight
        // 预览图的最大宽高
        val maxHeightDp = (ScreenUtils2.getScreenHeight(this) - DensityUtils.dp2px(320f))
            .coerceAtMost(DensityUtils.dp2px(400f))
        val maxWidthDp = DensityUtils.dp2px(320f)

        var finalWidth: Int
        var finalHeight: Int
        // Square images take the portrait branch. A 2000x1000 image gives width 320 and height
        // 160; a 1000x2000 image gives height 400 and width 200, both within limits.
        if (width > height) {
            // 横图
            finalWidth = maxWidthDp
            // The product is computed in Int before the float division, and the result is
            // truncated toward zero.
            finalHeight = ((finalWidth * height).toFloat() / width).toInt()
            if (finalHeight > maxHeightDp) {
                finalHeight = maxHeightDp
                finalWidth = ((finalHeight * width).toFloat() / height).toInt()
            }
        } else {
            // 竖图
            finalHeight = maxHeightDp
            finalWidth = ((finalHeight * width).toFloat() / height).toInt()
            if (finalWidth > maxWidthDp) {
                finalWidth = maxWidthDp
                finalHeight = ((finalWidth * height).toFloat() / width).toInt()
            }
        }
        // Source and result views get identical sizes, so toggling between them does not shift the
        // layout.
        sourceView?.let {
            (it.layoutParams as ConstraintLayout.LayoutParams).apply {
                this.width = finalWidth
                this.height = finalHeight
            }.let { params ->
                it.layoutParams = params
            }
        }
        resultView?.let {
            (it.layoutParams as ConstraintLayout.LayoutParams).apply {
                this.width = finalWidth
                this.height = finalHeight
            }.let { params ->
                it.layoutParams = params
            }
        }
    }

    /**
     * Posts the same event as the back button before the default back handling.
     */
    override fun onBackPressed() {
        AppEventBus.getInstance().post(MagicBackGo2GalleryEvent())
        super.onBackPressed()
    }

    /**
     * Resets startTime after reporting, so a later duration is measured from the next retry.
     */
    private fun showFailure() {
        failDialog.show()
        reportResult("fail")
        startTime = -1L
    }

    /**
     * Swaps which of the two previews is visible and updates the switch icon to match. After a
     * successful result, this call moves from the source view to the result view.
     */
    private fun toggleComparison() {
        switchButton?.visibility = View.VISIBLE
        if (sourceView?.visibility == View.VISIBLE) {
            sourceView?.visibility = View.GONE
            resultView?.visibility = View.VISIBLE
            switchButton?.setImageResource(R.drawable.magic_tool_view)
        } else {
            sourceView?.visibility = View.VISIBLE
            resultView?.visibility = View.GONE
            switchButton?.setImageResource(R.drawable.magic_tool_hide)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // finish() does not stop this method, so execution continues to the engine check below.
        if (imgPath.isEmpty()) finish()

        val editorService = ModuleServiceMgr.getService(IEditorService::class.java)
        // Comparing against true means a null load state also closes the screen.
        if (editorService == null || editorService.engineLoadState != true) {
            finish()
            return
        }

        enableEdgeToEdge(SystemBarStyle.dark(0))
        setContentView(R.layout.activity_photo_enhancer_result)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainView)) { v, insets ->
            v.applyInsets(insets)
        }

        initViews()
        viewModel.apply {
            progress.launchIn(lifecycleScope)
            lifecycleScope.launch {
                launch {
                    viewModel.progress.collect {
                        // The first emission only shows the dialog; its percentage is updated from
                        // the following emissions.
                        if (!loadingDialog.isShowing) {
                            loadingDialog.show()
                        } else {
                            loadingDialog.setProgressPercent(it)
                        }
                    }
                }
                launch {
                    viewModel.result.collect {
                        // Null emissions are ignored, so only completed attempts reach the dialog
                        // and reporting logic.
                        it ?: return@collect
                        loadingDialog.dismiss()
                        // Success requires both a true flag and a non-empty path; for example
                        // (true, "") or (false, path) goes to showFailure.
                        val imgPath = it.takeIf { it.first }?.second?.takeIf { it.isNotEmpty() }
                        if (imgPath != null) {
                            reportResult("success")
                            startTime = -1L
                            resultView?.let {
                                GlideUtils.loadCroppedRoundedCorners(
                                    it,
                                    imgPath,
                                    DensityUtils.dp2px(4f),
                                    null
                                )
                            }
                            // Save is revealed only after a successful enhancement.
                            saveButton?.visibility = View.VISIBLE
                            toggleComparison()
                        } else {
                            showFailure()
                        }
                    }
                }
                launch {
                    viewModel.videoPath.collect {
                        // A null value is ignored; otherwise the exported file is scanned with its
                        // MIME type, the save loading is dismissed, the share screen opens and
                        // this activity finishes.
                        it ?: return@collect
                        MediaScannerConnection.scanFile(
                            applicationContext,
                            arrayOf(it),
                            arrayOf(MimeUtils.getMimeType(it))
                        ) { _, _ -> }
                        LoadingManager.dismissLoadingDialog()
                        ShareActivity.start(this@PhotoEnhancerResultActivity, it)
                        finish()
                    }
                }
            }
        }
        reportEvent("Tools_Export_V_1_5_9")
        // The timer starts just before the first enhance request, and reportResult measures its
        // duration from here.
        startTime = System.currentTimeMillis()
        viewModel.enhanceImage(imgPath)
    }

    /**
     * Pads the root view by the system bar insets combined with the display cutout. The insets are
     * returned unconsumed, so child views still receive them.
     */
    private fun View.applyInsets(insets: WindowInsetsCompat): WindowInsetsCompat {
        val types = WindowInsetsCompat.Type.displayCutout()
        WindowInsetsUtils.getSystemBarsType(this, "v", insets, "insets").or(types)
            .let { insets.getInsets(it) }
            .also { setPadding(it.left, it.top, it.right, it.bottom) }
        return insets
    }
}
