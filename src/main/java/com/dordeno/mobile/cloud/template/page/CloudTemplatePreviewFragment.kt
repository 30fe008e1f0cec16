/*
 * Shows a template's preview video beside a list of its text slots and a row of image slots, and
 * lets the user edit texts in a dialog and pick images through the gallery service. onViewCreated
 * calls initView first, which wires the adapters, listeners and dialog, and then initData, which
 * reads the arguments, fills both lists and reports page entry. Gallery results arrive in
 * onActivityResult and replace galleryOutParams. onResume reports entry again after a gallery
 * trip. Next builds UploadTemplateParams and hands everything to ImAstService.openPreviewPage.
 * User actions collect in the operation set, which is reported once from onDestroy.
 */
package com.dordeno.mobile.cloud.template.page

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.ClickGuard
import app.util.DensityUtils
import app.util.ScreenUtils2
import appcontext.AppContextHolder
import com.dordeno.mobile.cloud.template.R
import com.dordeno.mobile.cloud.template.databinding.LibraryCloudTemplatePreviewFragmentBinding
import com.dordeno.mobile.cloud.template.page.adapter.PreviewImageAdapter
import com.dordeno.mobile.cloud.template.page.adapter.PreviewTextAdapter
import com.selterel.garvotia.module.tool.editor.misc.widget.TextInputDialogFragment
import com.dordeno.videoplayer.XYVideoView
import com.dordeno.vivashow.ad.WatermarkAdHelperImpl
import com.dordeno.vivashow.base.BaseApp
import com.dordeno.vivashow.base.BaseFragment
import com.dordeno.vivashow.dialog.VidAlertDialog
import com.dordeno.vivashow.lib.ad.AdConstants2
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.dordeno.vivashow.utils.pickVideoUrl
import com.lorlavia.mobile.tools.service.gallery.IGalleryService
import com.lorlavia.mobile.tools.service.mast.ImAstService
import com.lorlavia.mobile.tools.service.template.SecondTabRecordBean
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.template.addSecondTabParams
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams
import com.lorlavia.mobile.tools.service.upload.UploadTemplateParams
import com.selterel.garvotia.module.service.RecommendService
import com.brareza.vivashow.library.commonutils.ToastUtils
import com.brareza.xiaoying.common.MSize
import com.dordeno.vivashow.utils.DirectoryUtil
import storage.StoragePaths
import java.io.File
import java.io.FileOutputStream

/**
 * Also acts as the click listener for back and Next, and as the text dialog's result listener, so
 * onTextInput lands here.
 */
class CloudTemplatePreviewFragment :
    BaseFragment<LibraryCloudTemplatePreviewFragmentBinding>(LibraryCloudTemplatePreviewFragmentBinding::inflate),
    View.OnClickListener,
    TextInputDialogFragment.TextInputListener {

    /**
     * Row index of the text being edited. onTextEdited sets it before the dialog returns, and
     * onTextInput uses it to choose which row to update.
     */
    private var curEditPos = 0
    private var isCancelExport = false
    /**
     * Set just before the gallery opens and cleared in onResume, so the entry event is sent again
     * once the user returns.
     */
    private var isEnterGallery = false
    private var template: VidTemplate? = null
    private var galleryOutParams: GalleryOutParams? = null
    /**
     * Replaced by templateImgLength in initData. A value below 1 means the template has no image
     * slots and the bundled placeholder is used instead.
     */
    private var maxImgNum = 1
    private var maxTextNum = 0
    /**
     * Holds the template's original non-empty texts. It is used to tell untouched texts from
     * edited ones, both when prefilling the dialog and when setting textEdited.
     */
    private val textArray = ArrayList<String>()
    private var isExportingVideo = false
    private var isWatchAD = false
    private var templateCategoryId: String? = ""
    private var templateCategoryName: String? = ""
    private var fromPos: Int? = -1
    private var from: String? = ""
    /**
     * Being a set, it records each action once. For example, two text edits and a back press give
     * {"text", "back"}.
     */
    private val operation = HashSet<String>()
    private var secondTabRecordBean: SecondTabRecordBean? = null

    private val galleryService = ModuleServiceMgr.getService(IGalleryService::class.java)

    /**
     * The adapter is created on first access. It stays null for the fragment's life if context is
     * null at that moment, so every later use is null-safe.
     */
    private val textPreviewAdapter by lazy {
        context?.let { PreviewTextAdapter(it) }
    }

    /**
     * One dialog instance is reused for every edit. The isAdded check keeps it from being shown
     * twice.
     */
    private val textInputDialog = TextInputDialogFragment()

    private val imagePreviewAdapter by lazy {
        context?.let { PreviewImageAdapter(it) }
    }

    override fun returnPageName(): String {
        return "CloudTemplatePreviewFragment"
    }

    override fun afterInject() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initData() {
        try {
            arguments?.apply {
                // The template parcelable is required. The template!! accesses below throw if it
                // is missing.
                template = getParcelable("vidTemplate")
                template?.run {
                    maxImgNum = templateImgLength
                    maxTextNum = templateTextLength
                }

                templateCategoryId = getString("template_category_id")
                templateCategoryName = getString("template_category_name")
                fromPos = getInt("template_from_pos", -1)
                from = getString("template_from")

                // The key is the bean's class name, so the caller must use the same key.
                val secondTabRecord = getSerializable(SecondTabRecordBean::class.java.getName())
                if (null != secondTabRecord) {
                    secondTabRecordBean = secondTabRecord as SecondTabRecordBean
                }

                val textList: ArrayList<PreviewTextAdapter.TemplateTextModel> = ArrayList()
                // Counts every text slot, including empty ones, and overwrites the
                // templateTextLength value set above.
                maxTextNum = template!!.txtContentList.size
                template!!.txtContentList.forEachIndexed { index, text ->
                    if (!TextUtils.isEmpty(text)) {
                        textList.add(PreviewTextAdapter.TemplateTextModel("Text" + (index + 1), text))
                        textArray.add(text)
                    }
                }
                textPreviewAdapter?.textModels = textList

                if (maxImgNum < 1) {
                    // Templates without image slots use the bundled placeholder image
                    binding.imageLayout.visibility = View.GONE
                    val defaultImgName = "default_image.png"
                    // The asset is copied under the app directory on every entry, overwriting any
                    // earlier copy. galleryOutParams then points at that file so Next has an image
                    // to send.
                    val defaultImgPath = "${StoragePaths.getAppDir()}${File.separator}$defaultImgName"
                    DirectoryUtil.ensureDirectoryExists()
                    context?.assets?.open(defaultImgName)?.use { input ->
                        FileOutputStream(File(defaultImgPath)).use { fos ->
                            val buffer = ByteArray(8192)
                            var read: Int = input.read(buffer)
                            // read returns -1 at end of stream, so the loop copies 8192-byte
                            // chunks until that value appears.
                            while (read >= 0) {
                                fos.write(buffer, 0, read)
                                read = input.read(buffer)
                            }
                        }
                    }
                    val tempImgList = ArrayList<String>()
                    tempImgList.add(defaultImgPath)
                    galleryOutParams = GalleryOutParams(tempImgList, true, false)
                } else {
                    imagePreviewAdapter?.run {
                        val size = if (maxImgNum < 0) 0 else maxImgNum
                        val images = ArrayList<String>(size)
                        // One empty path per slot marks it as unfilled. For example, 3 slots give
                        // ["", "", ""].
                        for (i in 0 until size) {
                            images.add("")
                        }
                        imageList = images
                    }
                }
            }

            val videoUrl = template?.pickVideoUrl()
            if (!TextUtils.isEmpty(videoUrl)) {
                // A Handler() created without arguments posts to the current thread's looper. The
                // URL is read again when the delayed task runs, 100 ms later.
                Handler().postDelayed({
                    binding.videoView.setVideoSource(template?.pickVideoUrl())
                    binding.videoView.startPlay()
                }, 100L)
            }
            // Runs before any gallery pick. A template with image slots therefore reports pic_num
            // "0" here, because galleryOutParams is still null.
            reportEnterEditorTemplatePage()

        } catch (e: Throwable) {
            throw e
        }
    }

    private fun initView() {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.rvText.layoutManager = layoutManager
        binding.rvText.adapter = textPreviewAdapter
        textPreviewAdapter?.listener = object : PreviewTextAdapter.OnTextClickListener {
            override fun onTextEdited(text: String, position: Int) {
                // Taps are ignored while isExportingVideo is set.
                if (isExportingVideo) {
                    return
                }
                operation.add("picture")
                if (!textInputDialog.isAdded) {
                    // A text that still matches an original opens the dialog empty. A text the
                    // user already changed is prefilled, so that edit can be refined.
                    if (textArray.contains(text)) {
                        textInputDialog.inputContent = ""
                    } else {
                        textInputDialog.inputContent = text
                    }

                    fragmentManager?.let {
                        textInputDialog.show(it, "textInput")
                    }
                }
                // Set even when the dialog is already showing, so the next onTextInput updates
                // this row.
                curEditPos = position
            }
        }

        val layoutManagerImage = LinearLayoutManager(context)
        layoutManagerImage.orientation = LinearLayoutManager.HORIZONTAL
        binding.rvImage.layoutManager = layoutManagerImage
        binding.rvImage.adapter = imagePreviewAdapter
        imagePreviewAdapter?.listener = object : PreviewImageAdapter.OnImageClickListener {
            override fun onClick() {
                if (!isExportingVideo && template != null) {
                    // Cloud templates use openGalleryForTemplate with the Cloud type. All others
                    // use openGalleryForTemplateResult with CloudText. Both pass maxImgNum as the
                    // pick limit.
                    if (template!!.isCloud) {
                        isEnterGallery = true
                        galleryService.openGalleryForTemplate(
                            activity,
                            null,
                            null,
                            ArrayList<String>(),
                            maxImgNum,
                            IGalleryService.TemplateType.Cloud,
                            template,
                            0,
                            template!!.templateCategoryId,
                            template!!.templateCategoryName,
                            "preview_page",
                            fromPos ?: -1,
                            operation,
                            from,
                            true,
                            secondTabRecordBean
                        )
                    } else {
                        isEnterGallery = true
                        galleryService.openGalleryForTemplateResult(
                            activity,
                            null,
                            null,
                            maxImgNum,
                            IGalleryService.TemplateType.CloudText,
                            template,
                            0,
                            template!!.templateCategoryId,
                            template!!.templateCategoryName,
                            "preview_page",
                            fromPos ?: -1,
                            secondTabRecordBean
                        )
                    }
                }
            }
        }

        binding.ivBack.setOnClickListener(this)
        binding.btnNext.setOnClickListener(this)

        binding.videoView.setVideoViewListener(object : XYVideoView.VideoViewListener {
            override fun onPlayerStateChanged(state: Int) {
            }

            override fun onVideoStarted() {

            }

            override fun onVideoPaused() {

            }

            override fun onVideoCompleted(isReplay: Boolean) {
            }

            override fun onVideoSizeChanged(mVideoWidth: Int, mVideoHeight: Int) {
                // The available box is the full screen width by the screen height minus 202 dp.
                // The video size is fitted into that box and the view is centred in its parent.
                val maxWidth: Int = ScreenUtils2.getScreenWidth(requireContext())
                val maxHeight: Int = ScreenUtils2.getScreenHeight(requireContext()) - DensityUtils.dp2px(
                    requireContext(),
                    202f
                )
                val displaySize = ClickGuard.fitSize(
                    MSize(mVideoWidth, mVideoHeight),
                    MSize(maxWidth, maxHeight)
                )
                val playerParams = binding.videoView.layoutParams as RelativeLayout.LayoutParams
                playerParams.width = displaySize.width
                playerParams.height = displaySize.height
                playerParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                binding.videoView.layoutParams = playerParams
            }

            override fun onVideoReload() {
                // Reloading sets the source again and restarts playback only when the template
                // still has a video URL.
                if (!TextUtils.isEmpty(template?.pickVideoUrl())) {
                    binding.videoView.setVideoSource(template?.pickVideoUrl())
                    binding.videoView.startPlay()
                }
            }

            override fun onVideoStopped() {

            }

            override fun onDoubleTap(): Boolean {
                return true
            }
        })

        textInputDialog.textInputListener = this
        initWatermarkAd()
    }

    private fun initWatermarkAd() {
        binding.watermarkLayout.visibility = View.GONE
    }

    /**
     * Returns true when the back press is consumed, which happens only during an export. The
     * dialog's cancel button finishes the activity and sets isCancelExport, and its OK button just
     * dismisses the dialog. Returns false otherwise so the caller can handle back normally.
     */
    fun back(): Boolean {
        if (isExportingVideo) {
            VidAlertDialog.Builder().apply {
                isCancelable = false
                title = ""
                message = "The video is being synthesized. Can you wait for a while?"
                isShowCheckBox = true
                setLeftButton(
                    AppContextHolder.getContext().getString(R.string.str_cancel),
                    resources.getColor(R.color.color_ffdf5046)
                ) {
                    activity?.finish()
                    isCancelExport = true
                }
                setRightButton(
                    AppContextHolder.appContext.getString(R.string.str_ok),
                    resources.getColor(R.color.color_00b272)
                ) {
                    it.dismiss()
                }
            }.build().show(fragmentManager)
            operation.add("back")
            return true
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A missing result keeps galleryOutParams, so a cancelled pick leaves the earlier
        // selection in the report and for Next.
        val outParams = data?.getParcelableExtra<GalleryOutParams>("gallery_params")
        if (null != outParams) {
            galleryOutParams = outParams
            // The image row is replaced with a copy of the picked paths, so later changes to
            // outParams.files do not change the adapter's list.
            imagePreviewAdapter?.imageList = ArrayList<String>(outParams.files)
        }
    }

    override fun onClick(v: View?) {
        if (v == binding.ivBack) {
            operation.add("back")
            activity?.finish()
        } else if (v == binding.btnNext && !ClickGuard.isFastDoubleClick(500)) {
            if (template?.isCloud == true) {
                // Cloud templates need at least one picked file. Non-cloud templates skip both
                // checks and continue even with no selection.
                if (galleryOutParams == null || galleryOutParams?.files == null) {
                    ToastUtils.show(
                        context,
                        R.string.str_select_1_phont, 1500,
                        ToastUtils.ToastType.NOTIFICATION
                    )
                    return
                }

                var count = if (null != galleryOutParams &&
                    null != galleryOutParams?.files
                ) {
                    galleryOutParams?.files?.size
                } else {
                    null
                }

                // count cannot be null here, because the null cases returned above.
                if (count!! < 1) {
                    ToastUtils.show(
                        context,
                        R.string.str_select_1_phont, 1500,
                        ToastUtils.ToastType.NOTIFICATION
                    )
                    return
                }
            }

            activity?.let { activity ->
                ModuleServiceMgr.getService(ImAstService::class.java)?.run {
                    val uploadTemplateParams = UploadTemplateParams()
                    uploadTemplateParams.templateId = template?.ttid
                    uploadTemplateParams.categoryId = templateCategoryId
                    uploadTemplateParams.categoryName = templateCategoryName
                    uploadTemplateParams.fromPos = fromPos ?: -1
                    uploadTemplateParams.from = from
                    uploadTemplateParams.videoPath = template?.pickVideoUrl()
                    uploadTemplateParams.setmVideoType("template")


                    if (WatermarkAdHelperImpl.getInstance().isReady) {
                        uploadTemplateParams.setIsNeedWaterMark(1)
                    } else {
                        uploadTemplateParams.setIsNeedWaterMark(0)
                    }

                    // count is the number of current texts that still equal some original. For
                    // example, with originals ["A", "B"]: current ["A", "B"] gives "no", ["A",
                    // "X"] gives count 1 and "yes", and no originals at all gives "none". If the
                    // adapter is null, textEdited is left unset.
                    var count = 0
                    val textList = textPreviewAdapter?.getTexts()
                    textList?.let {
                        it.forEach { text ->
                            if (textArray.contains(text)) {
                                count++
                            }
                        }
                        if (count == textArray.size) {
                            if (textArray.size == 0) {
                                uploadTemplateParams.textEdited = "none"
                            } else {
                                uploadTemplateParams.textEdited = "no"
                            }
                        } else {
                            uploadTemplateParams.textEdited = "yes"
                        }
                    }

                    // openPreviewPage is called on the ImAstService receiver. The activity is then
                    // finished, so this page is not left in the back stack.
                    openPreviewPage(
                        activity,
                        uploadTemplateParams,
                        template,
                        galleryOutParams,
                        textPreviewAdapter?.getTexts(),
                        null,
                        secondTabRecordBean
                    )
                    activity.finish()
                }
            }
        }
    }

    private fun reportEnterEditorTemplatePage() {
        val map = HashMap<String, String?>()
        // The category id and name must be non-null. They come from getString in initData, which
        // returns null when a key is missing.
        map["category_id"] = templateCategoryId!!
        map["category_name"] = templateCategoryName!!
        template?.run {
            map["template_id"] = ttid
            map["template_name"] = title
            map["cloud2funny"] = if (isCloud2Funny) "yes" else "no"
            map["template_type"] = typeName
            map["template_subtype"] = subtype
            // Templates without image slots always report 0, even though the placeholder image is
            // used.
            if (template!!.templateImgLength < 1) {
                map["pic_num"] = "0"
            } else {
                var num = 0
                val files = galleryOutParams?.files
                if (files != null) {
                    // Only non-empty paths count. For example, ["a.jpg", "", "b.jpg"] gives
                    // pic_num "2".
                    for (i in 0 until files.size) {
                        if (!TextUtils.isEmpty(files[i])) {
                            num++
                        }
                    }
                }
                map["pic_num"] = num.toString() + ""
            }

            // Reported as "yes" whatever the user did with the texts.
            map["text_edit"] = "yes"
            map["adjusted"] = if (template!!.isNeedCustomAdjust) "yes" else "no"
            map["crop"] = if (template!!.isBodySegment) "yes" else "no"
            map["traceId"] = traceId ?: ""
            map["from"] = from
            map["cache"] = if (template!!.isCurrentCacheData) "true" else "false"
            map["pushId"] = BaseApp.getAppTag()

            if ("template_search" == from) {
                map["keyword"] = AdConstants2.searchKeyword
            }

            (map as HashMap<String, String>).addSecondTabParams(secondTabRecordBean)

            UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                AppContextHolder.getContext(),
                "Template_Edit_Page_Enter_V1_0_0",
                map
            )

            // Sent together with the key-value event, but only when RecommendService is available.
            ModuleServiceMgr.getService(RecommendService::class.java)?.run {
                postActionReport(
                    "Template_Edit_Page_Enter",
                    ttid,
                    templateCategoryId,
                    traceId
                )
            }
        }
    }

    private fun reportEditorOperator(operation: String) {
        val map = HashMap<String, String>()
        template?.run {
            map["template_id"] = ttid
            // Prefers titleFromTemplate when it is non-empty, and falls back to title otherwise.
            if (!TextUtils.isEmpty(titleFromTemplate)) {
                map["template_name"] = titleFromTemplate
            } else {
                map["template_name"] = title
            }

            map["category_id"] = templateCategoryId!!
            map["category_name"] = templateCategoryName!!
            map["template_type"] = typeName
            map["template_subtype"] = subtype
            // Receives the comma-joined actions built in onDestroy.
            map["operation"] = operation

            UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                AppContextHolder.getContext(),
                "Template_Edit_Operation_V1_0_1",
                map
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each action is followed by a comma, so {"text", "back"} gives "text,back," or
        // "back,text,". HashSet does not fix the order.
        val stringBuilder = StringBuilder()
        operation.forEach {
            stringBuilder.append(it).append(",")
        }
        val operationString = stringBuilder.toString()
        reportEditorOperator(operationString)

        // Released after the report so the player does not outlive the fragment.
        binding.videoView.releasePlayer()
    }

    override fun onPause() {
        super.onPause()
        binding.videoView.pausePlay()
    }

    override fun onResume() {
        super.onResume()
        // Playback resumes together with onPause's pause, so the video only plays while the page
        // is in the foreground.
        binding.videoView.resumePlay()

        // Android delivers onActivityResult before onResume, so this repeated report already sees
        // the new galleryOutParams and its pic_num.
        if (isEnterGallery) {
            reportEnterEditorTemplatePage()
            isEnterGallery = false
        }
    }

    override fun onTextInput(text: String) {
        // Records the edit and writes the new text into the row at curEditPos.
        operation.add("text")
        textPreviewAdapter?.updateText(text, curEditPos)
    }

    override fun onDismissed() {
    }

    companion object {
        /**
         * Passes the bundle through unchanged. initData requires it to hold "vidTemplate".
         */
        fun newInstance(arguments: Bundle?): CloudTemplatePreviewFragment {
            val cloudTemplatePreviewFragment = CloudTemplatePreviewFragment()
            cloudTemplatePreviewFragment.arguments = arguments
            return cloudTemplatePreviewFragment
        }
    }
}
