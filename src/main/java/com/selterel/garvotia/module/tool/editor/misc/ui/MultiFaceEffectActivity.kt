/*
 * Lets the user pick a template effect for each face detected in one photo, then composites those
 * effects and opens the template editor on the result. Launch data arrives as intent extras read
 * lazily. onCreate builds the views, then one coroutine runs updateImageViewSize, initFaceResult
 * and loadEffectRules in that order. The order matters because face rectangles are scaled by the
 * image size the first step records. Face and effect selections live in faceAdapter and
 * effectAdapter. onNextClick turns each face with a real effect into a composite request, and
 * CompositeResultListener receives the outcome.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import app.cloud.ExportTask
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.dordeno.mobile.component.facelandmark.AIFaceCfg
import com.dordeno.mobile.component.facelandmark.QEFaceClient
import com.dordeno.mobile.engine.composite.api.ICompositeProject
import com.dordeno.mobile.engine.composite.api.ICompositeResultListener
import com.dordeno.mobile.engine.composite.model.CompositeModel
import com.dordeno.mobile.platform.valmevik.model.ValmeVikMakeRequest
import com.dordeno.vivashow.eventbus.AppEventBus
import com.dordeno.vivashow.eventbus_editor.CloseGalleryMainEvent
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.SimCardUtil
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.lorlavia.mobile.tools.service.cloud.CompositeModelItem
import com.lorlavia.mobile.tools.service.cloud.ImageFacePoint
import com.lorlavia.mobile.tools.service.mast.ClipEngineModel
import com.lorlavia.mobile.tools.service.template.SecondTabRecordBean
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.tool.editor.IEditorService
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams
import com.selterel.garvotia.module.tool.editor.R
import com.selterel.garvotia.module.tool.editor.misc.adapter.EffectRuleItem
import com.selterel.garvotia.module.tool.editor.misc.adapter.MultiFaceAdapter
import com.selterel.garvotia.module.tool.editor.misc.adapter.MultiFaceEffectAdapter
import com.selterel.garvotia.module.tool.editor.misc.adapter.MultiFaceEffectItem
import com.selterel.garvotia.module.tool.editor.misc.adapter.MultiFaceItem
import com.selterel.garvotia.module.tool.editor.misc.dialog.TapGuidePopup
import com.selterel.garvotia.module.tool.editor.misc.widget.FaceEffectFaceSelectView
import com.selterel.garvotia.module.tool.editor.misc.widget.FaceEffectRvItemDecoration
import mastlauncher.CompositeProjectMgr
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import loading.LoadingManager
import org.greenrobot.eventbus.ThreadMode
import app.util.DensityUtils
import app.util.PreferenceUtils
import app.util.ScreenUtils2
import org.greenrobot.eventbus.Subscribe
import xiaoying.engine.base.QFaceDTUtils
import xiaoying.utils.QRect
import java.io.BufferedInputStream
import java.io.FileInputStream

class MultiFaceEffectActivity : AppCompatActivity() {

    /**
     * Each extra is read from the intent only on first access; a missing intent or extra gives ""
     * here and null for the nullable extras.
     */
    private val imagePathLazy = lazy { intent?.getStringExtra(EXTRA_IMG_PATH) ?: "" }
    private val vidTemplateLazy = lazy { intent?.getParcelableExtra<VidTemplate>(EXTRA_VID_TEMPLATE) }
    /**
     * start only adds this extra when the bean is non-null, so the safe cast yields null when it
     * was left out.
     */
    private val recordBeanLazy = lazy { intent?.getSerializableExtra(SecondTabRecordBean::class.java.name) as? SecondTabRecordBean }
    private val galleryOutParamsLazy = lazy { intent?.getParcelableExtra<GalleryOutParams>(EXTRA_GALLERY_OUT_PARAMS) }
    private val defaultImageListLazy = lazy { intent?.getStringArrayListExtra("ARG_DEFAULT_IMAGE_LIST") }
    val faceAdapter: MultiFaceAdapter by lazy { MultiFaceAdapter() }
    val effectAdapter: MultiFaceEffectAdapter by lazy { MultiFaceEffectAdapter() }

    val defaultImageList: ArrayList<String>? by defaultImageListLazy
    private val categoryIdLazy = lazy { intent?.getStringExtra("template_category_id") ?: "" }
    val categoryId: String by categoryIdLazy

    private val categoryNameLazy = lazy { intent?.getStringExtra("template_category_name") ?: "" }
    private val fromLazy = lazy { intent?.getStringExtra("template_from") ?: "" }
    private val fromPosLazy = lazy { intent?.getIntExtra("template_from_pos", 0) ?: 0 }
    val categoryName: String by categoryNameLazy

    val from: String by fromLazy

    val fromPos: Int by fromPosLazy

    val imagePath: String by imagePathLazy
    val vidTemplate: VidTemplate? by vidTemplateLazy
    private val galleryOutParams: GalleryOutParams? by galleryOutParamsLazy
    val recordBean: SecondTabRecordBean? by recordBeanLazy

    /**
     * Pixel size of the source image from a bounds-only decode in updateImageViewSize; it stays 0
     * until that step has run.
     */
    private var imageWidth = 0
    private var imageHeight = 0

    private var backButton: ImageView? = null
    private var nextButton: TextView? = null
    private var effectList: RecyclerView? = null
    private var faceList: RecyclerView? = null
    private var faceImageView: ImageView? = null
    private var faceSelectView: FaceEffectFaceSelectView? = null

    /**
     * Edge-to-edge drawing puts content under the status and navigation bars, so the insets
     * listener pads mainView by the system-bar and cutout insets.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge(SystemBarStyle.dark(Color.TRANSPARENT))
        setContentView(R.layout.activity_multi_face_effect)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainView)) { v, insets ->
            val systemBars = insets.getInsets(
                WindowInsetsCompat.Type.systemBars()
                        or WindowInsetsCompat.Type.displayCutout()
            )
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        // A template is required; without one the activity is asked to finish.
        if (vidTemplate == null) {
            finish()
        }
        AppEventBus.getDefault().register(this)
        initView()
    }

    /**
     * Binds the views, loads the photo into faceImageView and wires the buttons, then starts the
     * sequential setup coroutine on the lifecycle scope.
     */
    private fun initView() {
        backButton = findViewById(R.id.iv_back)
        nextButton = findViewById(R.id.tv_next)
        effectList = findViewById(R.id.rv_effect_list)
        faceList = findViewById(R.id.rv_face_list)
        faceImageView = findViewById(R.id.iv_face_img)
        faceSelectView = findViewById(R.id.face_select_border_view)

        Glide.with(this)
            .load(imagePath)
            .into(faceImageView!!)
        backButton?.setOnClickListener { onBackClick(it) }
        nextButton?.setOnClickListener { onNextClick(it) }
        effectList?.apply {
            // Item animations are turned off because both lists are refreshed with
            // notifyDataSetChanged on every change.
            itemAnimator = null
            addItemDecoration(FaceEffectRvItemDecoration(16f, 16f))
        }
        faceList?.apply {
            itemAnimator = null
            addItemDecoration(FaceEffectRvItemDecoration(24f, 24f))
        }
        // Sequential on purpose: initFaceResult divides by imageWidth and imageHeight, which
        // updateImageViewSize fills in first.
        lifecycleScope.launch {
            updateImageViewSize()
            initFaceResult()
            loadEffectRules()
        }
    }

    /**
     * Detects faces off the main thread, converts the pixel boxes to a 0–10000 scale for the
     * border overlay, then builds one MultiFaceItem per face for the face list.
     */
    private suspend fun initFaceResult() {
        val faceRect = ArrayList<Rect>()

        // Detector setup, bitmap decoding and detection all run in this withContext block; the
        // detector is created and released on every call.
        withContext(Dispatchers.IO) {
            QEFaceClient.init(applicationContext)
            val aiFace = QEFaceClient.createAIFace(AIFaceCfg())
            val dtResult = try {
                val bitmap = BufferedInputStream(FileInputStream(imagePath)).use {
                    BitmapFactory.decodeStream(it)
                }
                aiFace.detectFace(bitmap, false, false)
            } finally {
                aiFace.release()
            }
            // The detector returns a flat array of left, top, right, bottom values per face
            faceRect.addAll(
                dtResult.faceRect.mapIndexed { index, r -> index / 4 to r }
                    .groupBy { it.first }
                    .map { it.value.map { p -> p.second } }
                    .filter { it.size == 4 }
                    .map { Rect(it[0], it[1], it[2], it[3]) }
            )
        }
        // Pixel boxes are normalised to 0–10000 of the image size. For example, left 540 on a
        // 1080-wide image becomes 540 / 1080 * 10000 = 5000.
        val dtResult = QFaceDTUtils.QFaceDTResult().apply {
            this.faceCount = faceRect.size
            this.faceinfo = faceRect.map {
                val qFaceInfo = QFaceDTUtils.QFaceInfo()
                qFaceInfo.faceRect = QRect(
                    (it.left / imageWidth.toFloat() * 10000).toInt(),
                    (it.top / imageHeight.toFloat() * 10000).toInt(),
                    (it.right / imageWidth.toFloat() * 10000).toInt(),
                    (it.bottom / imageHeight.toFloat() * 10000).toInt()
                )
                qFaceInfo
            }.toTypedArray()
        }

        // The overlay gets the normalised rectangles, which let it draw borders independent of the
        // view's displayed size.
        faceSelectView?.addFaceRects(dtResult)

        val imageFacePoints = ArrayList<MultiFaceItem>()
        // Factors for going back from the 0–10000 scale to image pixels. With width 1080, scaleX
        // is 0.108.
        val scaleX = imageWidth / 10000f
        val scaleY = imageHeight / 10000f
        // Keeps the first faceCount non-null rectangles. Each face's centre is the midpoint of its
        // normalised box: left 2000 and right 4000 give centerXPercent 3000, and centerX = 3000 *
        // 0.108 = 324 px. Truncation on both trips can shift the centre by a pixel.
        dtResult.faceinfo
            ?.filter { it?.faceRect != null }
            ?.subList(0, dtResult.faceCount)
            ?.mapIndexed { index, faceInfo ->
                val qRect = faceInfo.faceRect
                val imageFacePoint = ImageFacePoint()
                imageFacePoint.imagePath = imagePath
                imageFacePoint.centerXPercent = (qRect.left + qRect.right) / 2
                imageFacePoint.centerYPercent = (qRect.top + qRect.bottom) / 2
                imageFacePoint.centerX = (imageFacePoint.centerXPercent * scaleX).toInt()
                imageFacePoint.centerY = (imageFacePoint.centerYPercent * scaleY).toInt()
                imageFacePoint.position = index
                MultiFaceItem(faceInfo, imageFacePoint)
            }
            ?.let {
                // The first detected face starts out selected.
                it.firstOrNull()?.isSelected = true
                imageFacePoints.addAll(it)
            }
        faceList?.apply {
            faceAdapter.setOnItemClickListener(this@MultiFaceEffectActivity::onFaceSelected)
            faceAdapter.setItems(imageFacePoints)
            faceAdapter.notifyDataSetChanged()
            // Logged once per page entry with the number of faces found.
            trackEvent(
                "Face_Effect_Page_Enter",
                hashMapOf("face_number" to imageFacePoints.size.toString())
            )
            adapter = faceAdapter
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * Builds one composite item per face whose chosen effect is not the "None" entry (ruleId
     * "-1"). Each item pairs the effect's templateRule, or "" when absent, with the image and that
     * face's pixel centre.
     */
    private fun onNextClick(view: View) {
        faceAdapter
            .items
            .filter { it.selectFaceEffectItem != null && it.selectFaceEffectItem?.ruleId != "-1" }
            .let { it.map { item -> Pair(item.selectFaceEffectItem?.templateRule, item.imageFacePoint) } }
            .let { pair ->
                pair
                    .map {
                        CompositeModelItem(
                            it.first ?: "",
                            listOf(
                                CompositeModel.Media(
                                    CompositeModel.MediaType.IMAGE,
                                    it.second.imagePath,
                                    null,
                                    listOf(
                                        ValmeVikMakeRequest.ImageFacePoint(
                                            it.second.centerX,
                                            it.second.centerY
                                        )
                                    )
                                )
                            )
                        )
                    }
                    .let { models ->
                        trackEvent(
                            "Face_Effect_Page_Next",
                            hashMapOf(
                                "face_select" to models.size.toString()
                            )
                        )
                        // The loading dialog stays up until CompositeResultListener reports
                        // success or failure.
                        LoadingManager.showLoading(this)
                        // The export config copies language, extension, code, title and download
                        // URL from the template and enables face handling, with the country taken
                        // from SimCardUtil.
                        ExportTask(
                            ExportTask.ExportTaskConfig().apply {
                                this.isSilent = false
                                this.mode = 0
                                this.useCache = true
                                this.enableFace = true
                                this.sampleCount = 1
                                this.lang = vidTemplate?.lang
                                this.country = SimCardUtil.getCountryOrDefault(AppContextHolder.getAppContext())
                                this.templateExtend = vidTemplate?.templateExtend
                                this.templateCode = vidTemplate?.templateCode
                                this.title = vidTemplate?.title
                                this.downloadUrl = vidTemplate?.downurl
                                this.extras = arrayListOf()
                            }
                        ).start(
                            models,
                            5000,
                            20,
                            System.currentTimeMillis(),
                            CompositeResultListener(this)
                        )
                    }
            }
    }

    /**
     * Holds a strong reference to the activity so the result can launch the editor with the
     * activity's launch data.
     */
    class CompositeResultListener(private val activity: MultiFaceEffectActivity) :
        ICompositeResultListener {

        /**
         * Stores the composited project in the CompositeProjectMgr holder before opening the
         * editor. It passes the original photo path and the launch extras through, then hides the
         * loading dialog.
         */
        override fun onSuccess(result: ICompositeProject?) {
            CompositeProjectMgr.Holder.instance.setCompositeProject(result)
            ModuleServiceMgr.getService<IEditorService>(IEditorService::class.java)
                .openLocalMastTemplateEditor(
                    activity,
                    arrayListOf(ClipEngineModel()),
                    activity.vidTemplate,
                    activity.galleryOutParams,
                    arrayListOf(activity.imagePath),
                    activity.defaultImageList,
                    null,
                    activity.categoryId,
                    activity.categoryName,
                    activity.from,
                    activity.fromPos,
                    activity.recordBean
                )
            LoadingManager.dismissLoadingDialog()
        }

        /**
         * On failure only the dialog is dismissed; the user stays on this page and can try again.
         */
        override fun onFailure(t: ICompositeProject?, errorCode: Int, errorMsg: String?) {
            LoadingManager.dismissLoadingDialog()
        }

        /**
         * Progress updates are ignored.
         */
        override fun onCompositing(project: ICompositeProject?, step: Int, compositeProgress: Int) {
        }
    }

    /**
     * Parses the template's rule JSON, builds the effect list and, when it has entries, may show
     * the tap guide.
     */
    private fun loadEffectRules() {
        val effectRules = ArrayList<EffectRuleItem>()
        // The first element of the "effectRule" array must itself be a JSON array of rule objects,
        // e.g. {"effectRule":[[{…},{…}]]}. Any parse or shape error is caught and leaves the list
        // empty.
        vidTemplate?.templateRule?.let {
            try {
                val rawEffectRuleList = JsonParser
                    .parseString(it)
                    .asJsonObject
                    .getAsJsonArray("effectRule")
                    .get(0)
                val rule =
                    Gson().fromJson<List<EffectRuleItem>?>(
                        rawEffectRuleList, object : TypeToken<List<EffectRuleItem>>() {}.type
                    )
                if (!rule.isNullOrEmpty()) {
                    effectRules.addAll(rule)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // With no rules, the effect list gets no adapter and no tap guide appears.
        if (effectRules.isNotEmpty()) {
            val toMutableList = effectRules.map { e -> e.convert2MultiFaceEffectItem() }.toMutableList()
            // A leading "None" entry is added whose first argument "-1" matches the ruleId that
            // onNextClick and onEffectSelected treat as no effect. The first real effect therefore
            // sits at position 1.
            toMutableList.add(0, MultiFaceEffectItem("-1", "", "None", "", true))
            effectList?.apply {
                effectAdapter.setItems(toMutableList)
                effectAdapter.setSelectListener(this@MultiFaceEffectActivity::onEffectSelected)
                effectAdapter.notifyDataSetChanged()
                adapter = effectAdapter
            }
            showTapGuide()
        }
    }

    /**
     * Declared with ThreadMode.MAIN, so finish is called on the main thread whenever a
     * CloseGalleryMainEvent arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventBusClose(closeGalleryMainEvent: CloseGalleryMainEvent?) {
        finish()
    }

    override fun onDestroy() {
        AppEventBus.getInstance().unregister(this)
        super.onDestroy()
    }

    /**
     * The preference holds the time the guide was last shown, with -1 meaning never. The guide is
     * therefore shown at most once, on the first layout after the effect list is filled.
     */
    private fun showTapGuide() {
        val lastShowTapGuide =
            PreferenceUtils.getPreference(SP_TAP_GUIDE_KEY).getLong(SP_TAP_GUIDE_KEY, -1)
        if (lastShowTapGuide < 0) {
            effectList?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself on its first callback, so the guide is tried
                    // only once per visit.
                    v?.removeOnLayoutChangeListener(this)
                    val location = IntArray(2)
                    // Points at position 1, the first real effect after "None". When that holder
                    // is not laid out yet, nothing is shown or stored, and the guide can appear on
                    // a later visit.
                    effectList
                        ?.findViewHolderForAdapterPosition(1)
                        ?.itemView
                        ?.let { itemView ->
                            itemView.getLocationInWindow(location)
                            TapGuidePopup(this@MultiFaceEffectActivity).apply {
                                showAtLocation(
                                    effectList,
                                    Gravity.START or Gravity.TOP,
                                    location[0] - DensityUtils.dp2px(23f),
                                    location[1] - DensityUtils.dp2px(32f)
                                )
                            }
                            // The timestamp is saved only after the popup is shown.
                            val curTimeStamp = System.currentTimeMillis()
                            PreferenceUtils.getPreference(SP_TAP_GUIDE_KEY)
                                .putLong(SP_TAP_GUIDE_KEY, curTimeStamp)
                        }
                }
            })
        }
    }

    /**
     * Passes the chosen effect to faceAdapter, then enables Next only if some face holds an effect
     * with a non-empty ruleId other than "-1".
     */
    private fun onEffectSelected(faceEffectItem: MultiFaceEffectItem) {

        faceAdapter.updateSelectedEffect(faceEffectItem)

        val selectedItem = faceAdapter.items.firstOrNull { it.selectFaceEffectItem?.ruleId.orEmpty().isNotEmpty() && it.selectFaceEffectItem?.ruleId != "-1" }
        nextButton?.isEnabled = selectedItem != null
    }

    /**
     * Moves the effect highlight to the effect already chosen for the tapped face, which may be
     * null.
     */
    private fun onFaceSelected(faceItem: MultiFaceItem) {
        effectAdapter.selectItem(faceItem.selectFaceEffectItem)
    }

    // Reads the image bounds and fits the preview into the free screen area, keeping the aspect ratio
    private suspend fun updateImageViewSize() {
        // A bounds-only decode fills outWidth and outHeight without loading pixels.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        withContext(Dispatchers.IO) {
            BitmapFactory.decodeFile(imagePath, options)
        }
        // The available area is the screen minus 32 dp of width and 276 dp of height.
        var width = ScreenUtils2.getScreenWidth(this) - DensityUtils.dp2px(32f)
        var height = ScreenUtils2.getScreenHeight(this) - DensityUtils.dp2px(276f)
        imageWidth = options.outWidth
        imageHeight = options.outHeight
        val ratio = imageWidth.toFloat() / imageHeight
        val maxWidth = width.toFloat()
        val maxHeight = height.toFloat()
        // A wider-than-area image is fitted to the width, otherwise to the height. On a 1080×2340
        // screen at 3× density the area is 984×1512. A 4000×3000 image (ratio 1.33 ≥ 0.65) gets
        // height 984 / 1.33 ≈ 738.
        if (ratio >= maxWidth / maxHeight) {
            height = (maxWidth / ratio).toInt()
        } else {
            width = (maxHeight * ratio).toInt()
        }
        faceImageView?.let {
            val params = it.layoutParams as ConstraintLayout.LayoutParams
            params.width = width
            params.height = height
            it.layoutParams = params
        }
    }

    /**
     * Sends a key-value analytics event through the shared user behaviour service.
     */
    private fun trackEvent(eventId: String, map: HashMap<String, String>? = null) {
        UserBehaviorServiceHolder
            .getUserBehaviorService()
            .onKVEvent(this, eventId, map)
    }

    companion object {
        const val EXTRA_IMG_PATH = "extra_img_path"
        const val EXTRA_VID_TEMPLATE = "extra_vid_template"
        const val EXTRA_GALLERY_OUT_PARAMS = "extra_gallery_out_params"
        const val SP_TAP_GUIDE_KEY = "sp_tap_guide_key"

        @JvmStatic
        fun newFaceAdapter(): MultiFaceAdapter = MultiFaceAdapter()

        @JvmStatic
        fun newEffectAdapter(): MultiFaceEffectAdapter = MultiFaceEffectAdapter()

        /**
         * Pads the view by the system-bar and cutout insets, as the page's own insets listener does.
         */
        @JvmStatic
        fun onApplyInsets(v: View, insets: WindowInsetsCompat) {
            val systemBars = insets.getInsets(
                WindowInsetsCompat.Type.systemBars()
                        or WindowInsetsCompat.Type.displayCutout()
            )
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
        }

        /**
         * Packs all launch data into the intent under the same keys the lazy fields read back.
         */
        fun start(
            context: Context,
            vidTemplate: VidTemplate?,
            filePath: String?,
            galleryOutParams: GalleryOutParams,
            defaultImageList: ArrayList<String>?,
            categoryID: String?,
            categoryName: String?,
            from: String?,
            fromPos: Int,
            recordBean: SecondTabRecordBean?
        ) {
            with(Intent(context, MultiFaceEffectActivity::class.java)) {
                putExtra(EXTRA_IMG_PATH, filePath)
                putExtra(EXTRA_VID_TEMPLATE, vidTemplate)
                putExtra(EXTRA_GALLERY_OUT_PARAMS, galleryOutParams)
                putExtra("ARG_DEFAULT_IMAGE_LIST", defaultImageList)
                putExtra("template_category_id", categoryID)
                putExtra("template_category_name", categoryName)
                putExtra("template_from", from)
                putExtra("template_from_pos", fromPos)
                if (recordBean != null) {
                    putExtra(SecondTabRecordBean::class.java.name, recordBean)
                }
                context.startActivity(this)
            }
        }
    }
}
