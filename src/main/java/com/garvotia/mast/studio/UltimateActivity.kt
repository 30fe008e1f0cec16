/*
 * Shows the result of a made template, and the steps before it. onCreate closes the page if the
 * upload_template_params extra is missing, and otherwise restores the view model from the extras.
 * It then takes one of three paths: face fusion for AI face templates, a cloud export for cloud
 * templates whose main video does not exist yet, or the result straight away. Both waiting paths
 * keep the skip container up and end in showResult, which picks picture or video by the result
 * path's extension, fills the share list and loads similar templates. Sharing, saving and the
 * wallpaper all read the same result path.
 */
package com.garvotia.mast.studio

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.dialog.CopyHashtagDialog
import app.dialog.FreeUpDialog
import app.share2.ShareBean
import app.util.ClickGuard
import app.cloud.ExportTask
import app.util.PreferenceUtils
import cloudexport.ExportTaskHolder
import com.brareza.vivashow.library.commonutils.ToastUtils
import com.bumptech.glide.Glide
import com.dordeno.vivashow.config.AdSettings
import com.dordeno.vivashow.config.CopyHashtagConfig
import com.dordeno.vivashow.config.ShareChannelConfig
import com.dordeno.vivashow.eventbus.AppEventBus
import com.dordeno.vivashow.eventbus.NeedBackToHomeEvent
import com.dordeno.vivashow.utils.SimCardUtil
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.lorlavia.mobile.common.service.RetrofitCallback
import com.lorlavia.mobile.tools.service.template.ITemplateService2
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.tool.editor.IEditorService
import com.garvotia.mast.R
import com.garvotia.mast.adapter.UltimateAdapter
import com.garvotia.mast.adapter.UltimateShareAdapter
import com.garvotia.mast.databinding.VidMastActivityUltimate2Binding
import com.garvotia.mast.face_fusion.FaceFusionHelper
import com.garvotia.mast.studio.share.ChannelRegistry
import com.garvotia.mast.studio.share.SnsShareStrategy
import com.google.android.exoplayer2.ExoPlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import storage.StoragePaths
import java.io.File
import java.io.IOException

/**
 * The result page of a made template (ImAstService.openPreviewPage): it plays the made video or
 * shows the made picture, runs the cloud export first when the template is made in the cloud and
 * its output is not there yet (a cloud-text template's from its preview page), has an AI face
 * template's face made from the uploaded photo, and offers sharing to the configured channels, saving to the
 * gallery, setting a wallpaper template as the wallpaper, and going back or home. Below, templates
 * similar to the made one open the template wheel. A save sets the
 * page's result to the saved file (EXTRA_SAVED_PATH).
 */
class UltimateActivity : AppCompatActivity() {

    companion object {
        /**
         * Key for the saved file's absolute path in the result intent that saveToGallery sets.
         */
        const val EXTRA_SAVED_PATH = "ultimate_saved_path"
        /**
         * Request code matched in onActivityResult.
         */
        private const val REQUEST_LIVE_WALLPAPER = 10001

        /** The page's content keeps clear of the status and navigation bars. */
        @JvmStatic
        fun onWindowInsets(view: View, insets: WindowInsetsCompat) {
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // The padding is set, not added, so each insets pass overwrites the root's previous
            // padding with the current bar sizes.
            view.setPadding(bars.left, bars.top, bars.right, bars.bottom)
        }

        @JvmStatic
        fun getCopyHashtagConfig(): CopyHashtagConfig = CopyHashtagConfig.getRemoteValue()

        @JvmStatic
        fun onLiveWallpaperUpdated(activity: UltimateActivity) {
            ToastUtils.show(activity, activity.getString(R.string.ultimate_wallpaper_set), 0)
        }
    }

    /**
     * Assigned first in onCreate, before the early finish, so every later step can use it.
     */
    lateinit var binding: VidMastActivityUltimate2Binding
    val viewModel: VideoExportViewModel by viewModels()
    /**
     * Obtained as a ViewModel of this page, so its state outlives configuration changes.
     */
    private val faceFusion: FaceFusionHelper by viewModels()
    /** The dialog offering to free the cache, shown when a save runs out of space. */
    val presenter: FreeUpDialog by lazy { FreeUpDialog.FreeUpDialogBuilder(this).build() }
    /**
     * CopyHashtagConfigSupplier runs on the first read, in initViews, and shareTo reuses the same
     * value.
     */
    private val copyHashtagConfig = lazy(CopyHashtagConfigSupplier())
    /**
     * Built on the first video result, reused by later showResult calls, and dropped in onDestroy.
     */
    private var player: ExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VidMastActivityUltimate2Binding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, UltimateInsetsListener())
        val extras = intent.extras
        // Set before any parcelable is read, so the bundle can load the app's classes when it is
        // unparcelled.
        extras?.classLoader = classLoader
        // Without the upload params there is nothing to show, so the page closes before any view
        // is wired.
        if (extras?.getParcelable<android.os.Parcelable>("upload_template_params") == null) {
            finish()
            return
        }
        // Must come before initViews and the branch below, which all read templateInfo from the
        // view model.
        viewModel.restoreFromBundle(extras)
        initViews()
        // AI face is checked first, so an AI face template never starts the cloud export. A cloud
        // template whose main video already exists goes straight to showResult.
        if (viewModel.templateInfo?.isAiFace == true) {
            startFaceFusion(extras)
        } else if (viewModel.templateInfo?.isCloudOrCloudText == true && !viewModel.isMainVideoExists) {
            startCloudExport()
        } else {
            showResult()
        }
    }

    private fun initViews() {
        binding.ivBack.setOnClickListener { finish() }
        binding.ivExportingClose.setOnClickListener { finish() }
        binding.ivHome.setOnClickListener { goHome() }
        binding.tvGoHome.setOnClickListener { goHome() }
        binding.btnSkipWait.setOnClickListener {
            // The export goes on without the page; its end is posted to the app.
            viewModel.reportSkipWaitingClick()
            viewModel.setNotifyEnabled(true)
            finish()
        }
        binding.tvSaveGallery.setOnClickListener {
            // Taps that ClickGuard.isFastClick(500) flags are ignored, so a quick double tap does
            // not start two copies.
            if (!ClickGuard.isFastClick(500)) saveToGallery()
        }
        val hashtag = (copyHashtagConfig.value as CopyHashtagConfig).exportCopyValue
        // An empty exportCopyValue hides the copy row. Otherwise the row shows the hashtag in its
        // hint and copies it on tap.
        if (hashtag.isNotEmpty()) {
            binding.tvCopy.text = getString(R.string.str_export_hint_paste_tag, hashtag)
            binding.tvCopy.setOnClickListener { copyToClipboard(hashtag) }
        } else {
            binding.tvCopy.visibility = View.GONE
        }
        val template = viewModel.templateInfo
        // Shown only for wallpaper templates; for any other template the row keeps its layout
        // visibility.
        if (template?.isWallpaper == true) {
            binding.llSetWallpaper.visibility = View.VISIBLE
            binding.llSetWallpaper.setOnClickListener { setWallpaper() }
        }
    }

    /** An AI face template: the face made from the uploaded photo (cloudPath) is asked for, and shown once downloaded. */
    private fun startFaceFusion(extras: Bundle) {
        binding.clSkipContainer.visibility = View.VISIBLE
        binding.llShareContainer.visibility = View.GONE
        binding.tvExportingTitle.text = viewModel.templateInfo?.title
        faceFusion.loadArguments(extras)
        // Each error only replaces the hint text; the page stays on the waiting view and keeps
        // collecting.
        lifecycleScope.launch { faceFusion.errorDialogFlow.filterNotNull().collect { binding.tvExportHint.text = it.content } }
        lifecycleScope.launch {
            // first() takes the first non-null path and ends this coroutine, so this path calls
            // showResult once.
            viewModel.mainVideoPath = faceFusion.filePathFlow.filterNotNull().first()
            showResult()
        }
        // The !! holds because onCreate comes here only when templateInfo?.isAiFace was true.
        faceFusion.requestService(viewModel.templateInfo!!, viewModel.uploadTemplateParams?.cloudPath)
    }

    private fun startCloudExport() {
        // A cloud-text template comes from its preview page with its photos and texts: it is made here.
        viewModel.templateInfo?.takeIf { it.isCloudText }?.let { template ->
            ExportTaskHolder.exportTask = ExportTask(ExportTask.ExportTaskConfig().apply {
                templateCode = template.templateCode
                templateRule = template.templateRule
                templateExtend = template.templateExtend
                lang = template.lang
                countryCode = SimCardUtil.getCountryOrDefault(this@UltimateActivity)
                title = template.title
                downloadUrl = template.downurl
                // With no gallery params, the export gets an empty source list instead of null.
                srcList = viewModel.galleryParams?.files ?: ArrayList()
                texts = viewModel.cloudTextList
            })
        }
        binding.clSkipContainer.visibility = View.VISIBLE
        binding.llShareContainer.visibility = View.GONE
        binding.tvExportingTitle.text = viewModel.templateInfo?.title
        viewModel.reportSkipWaitingExposure()
        // Both observers follow this page's lifecycle. A progress value of 42 is shown as "42%".
        viewModel.progressLiveData.observe(this) { binding.tvExportProgress.text = "$it%" }
        // Only success and failure are handled, and any other state changes nothing. On failure
        // the waiting view stays up with the failure hint and a toast.
        viewModel.exportResult.observe(this) {
            when (it.state) {
                VideoExportViewModel.STATE_SUCCESS -> showResult()
                VideoExportViewModel.STATE_FAIL -> {
                    binding.tvExportHint.text = getString(R.string.ultimate_export_failed)
                    ToastUtils.show(this, getString(R.string.ultimate_export_failed), 0)
                }
            }
        }
        viewModel.startCloudExport(0)
    }

    /**
     * Empty when the view model holds no result path.
     */
    private fun resultPath(): String = viewModel.mainVideoPathValue ?: ""

    /**
     * Case-insensitive match on the final extension: "out.JPG" and "a.webp" count as pictures,
     * while "a.mp4" and "a.png.tmp" do not and are played as video.
     */
    private fun isPicture(path: String) = path.matches(Regex("(?i).*\\.(jpe?g|png|webp|gif)$"))

    private fun showResult() {
        binding.clSkipContainer.visibility = View.GONE
        binding.llShareContainer.visibility = View.VISIBLE
        val path = resultPath()
        val picture = isPicture(path)
        if (picture) {
            binding.ivPic.visibility = View.VISIBLE
            binding.vidSimplePlayerView.visibility = View.GONE
            // The player view is hidden and Glide loads the picture from the file.
            Glide.with(this).load(File(path)).into(binding.ivPic)
        } else {
            // Reuses the existing player if showResult already ran, so the page builds at most one
            // ExoPlayer.
            val exoPlayer = player ?: ExoPlayer.Builder(this).build().also { player = it }
            binding.vidSimplePlayerView.setPlayer(exoPlayer)
            binding.vidSimplePlayerView.prepareAndPlay(path)
        }
        binding.rvShareList.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // The adapter gets the remote channel list and whether the result is a picture; a tap
        // passes the channel key to shareTo.
        binding.rvShareList.adapter = UltimateShareAdapter(ShareChannelConfig.getRemoteValue(), picture) { shareTo(it) }
        loadSimilarTemplates()
    }

    private fun loadSimilarTemplates() {
        // Without template info nothing is requested and the list gets no adapter.
        val template = viewModel.templateInfo ?: return
        // A missing category id is sent as an empty string.
        val categoryId = viewModel.uploadTemplateParams?.categoryId ?: ""
        val adapter = UltimateAdapter(this)
        adapter.itemClickListener = object : UltimateAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Opens the wheel on the whole loaded list at the tapped position. If the editor
                // service is not found, the tap does nothing.
                ModuleServiceMgr.getService(IEditorService::class.java)?.startTemplateWheel(
                    this@UltimateActivity, adapter.getData(), position, categoryId, "", "share_similar", false, null, null)
            }
        }
        // Two columns, scrolling vertically.
        binding.rvMoreLike.layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        binding.rvMoreLike.adapter = adapter
        binding.ivLoadingMoreLike.visibility = View.VISIBLE
        ModuleServiceMgr.getService(ITemplateService2::class.java)?.getRelationTemplate(
            template.ttid, categoryId, "share_similar", "similar", AdSettings.similarRecommendPageSize.toString(),
            "", "", "", 0L, "", "", "",
            object : RetrofitCallback<List<VidTemplate>>() {
                override fun onSuccess(datas: List<VidTemplate>?) {
                    // Drops the made template by ttid so it never suggests itself. A null result
                    // counts as empty and shows the no-more view.
                    val list = datas?.filter { it.ttid != template.ttid }.orEmpty()
                    adapter.setData(list)
                    binding.llNoMoreLike.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                }

                override fun onFinish() {
                    // Hides the loading spinner; the empty view is only decided in onSuccess.
                    binding.ivLoadingMoreLike.visibility = View.GONE
                }
            })
    }

    /**
     * Shares the result to the channel (the config's key). The reels keys share to their apps. The
     * Instagram feed first shows the hashtag to paste, unless the user turned that off.
     */
    fun shareTo(channel: String): Boolean {
        val path = resultPath()
        val bean = ShareBean().apply {
            mediaPath = path
            filePath = path
        }
        // Only the two reels keys are renamed, so "instagram_reels" becomes "instagram". Every
        // other key, including "insFeed", passes through.
        val name = when (channel) {
            "facebook_reels" -> "facebook"
            "instagram_reels" -> "instagram"
            else -> channel
        }
        val hashtag = (copyHashtagConfig.value as CopyHashtagConfig).copyValue
        // The hashtag dialog appears only for insFeed with a non-empty copyValue, and only while
        // SP_SHOW_INS_FEED_COPY is true or unset.
        if (name == "insFeed" && hashtag.isNotEmpty() && PreferenceUtils.getBoolean("SP_SHOW_INS_FEED_COPY", true)) {
            // A one-slot array lets the dialog's own callback reach the dialog and dismiss it.
            val dialog = arrayOfNulls<CopyHashtagDialog>(1)
            dialog[0] = CopyHashtagDialog(this, null, hashtag) {
                dialog[0]?.dismiss()
                SnsShareStrategy(this).shareToChannel(bean, ChannelRegistry.channelFor(name))
            }
            dialog[0]?.show()
            // Returns false because the share happens only later, when the dialog's callback runs.
            return false
        }
        // Returns the strategy's result for the mapped channel.
        return SnsShareStrategy(this).shareToChannel(bean, ChannelRegistry.channelFor(name))
    }

    /** Copies the result into the gallery's folder of the app and sets it as the page's result. */
    fun saveToGallery() {
        val source = File(resultPath())
        lifecycleScope.launch {
            val saved = withContext(Dispatchers.IO) {
                try {
                    val dir = File(StoragePaths.getPublicDir())
                    // A missing folder that cannot be made becomes an IOException and takes the
                    // same failure path as a failed copy.
                    if (!dir.isDirectory && !dir.mkdirs()) throw IOException("cannot create $dir")
                    val target = File(dir, source.name)
                    // Keeps the source file name and replaces a same-named file left by an earlier
                    // save.
                    source.copyTo(target, overwrite = true)
                    target
                } catch (e: IOException) {
                    null
                }
            }
            // A failed save shows the toast and then ShowFreeDialogCoroutine's dialog, and leaves
            // the page's result unchanged.
            if (saved == null) {
                ToastUtils.show(this@UltimateActivity, getString(R.string.ultimate_save_failed), 0)
                ShowFreeDialogCoroutine(this@UltimateActivity).showFreeDialog()
                return@launch
            }
            // After withContext these steps run back on the page's coroutine scope with the copied
            // file.
            ClickGuard.scanFile(applicationContext, arrayOf(saved.absolutePath), null, null)
            ToastUtils.show(this@UltimateActivity, getString(R.string.ultimate_saved, saved.absolutePath), 0)
            // Each successful save replaces the page's result, so the caller receives the last
            // saved path.
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_SAVED_PATH, saved.absolutePath))
        }
    }

    private fun setWallpaper() {
        val path = resultPath()
        // A static wallpaper is set on the IO dispatcher and toasted once that returns. Every
        // other wallpaper template takes the live path.
        if (viewModel.templateInfo?.isStaticWallpaper == true) {
            lifecycleScope.launch {
                try {
                    withContext(Dispatchers.IO) { SetStaticWallpaperCoroutine(this@UltimateActivity, path).setStaticWallpaper() }
                    ToastUtils.show(this@UltimateActivity, getString(R.string.ultimate_wallpaper_set), 0)
                } catch (e: Exception) {
                    // Catches any exception; one without a message shows an empty toast.
                    onSetWallpaperFail(e.message ?: "")
                }
            }
        } else {
            // Runs in the page's lifecycle scope, so it is cancelled when the page is destroyed.
            lifecycleScope.launch { SetLiveWallpaperCoroutine(path, this@UltimateActivity).setLiveWallpaper() }
        }
    }

    fun onSetWallpaperFail(message: String) {
        ToastUtils.show(this, message, 0)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK reply to REQUEST_LIVE_WALLPAPER shows the toast; every other result is
        // ignored.
        if (requestCode == REQUEST_LIVE_WALLPAPER && resultCode == Activity.RESULT_OK) {
            onLiveWallpaperUpdated(this)
        }
    }

    private fun copyToClipboard(text: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Replaces the clipboard's content with the plain-text hashtag, labelled "hashtag".
        clipboard.setPrimaryClip(ClipData.newPlainText("hashtag", text))
    }

    private fun goHome() {
        // Posts the back-to-home event, tagged "ultimate", before this page closes.
        AppEventBus.getDefault().post(NeedBackToHomeEvent.newInstance("ultimate"))
        finish()
    }

    override fun onDestroy() {
        // Guarded because binding is lateinit. The player view is released before the page drops
        // its own player reference.
        if (::binding.isInitialized) binding.vidSimplePlayerView.release()
        player = null
        super.onDestroy()
    }
}
