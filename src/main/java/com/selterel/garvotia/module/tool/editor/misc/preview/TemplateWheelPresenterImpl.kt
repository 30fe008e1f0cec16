package com.selterel.garvotia.module.tool.editor.misc.preview

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.TextureView
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import appcontext.AppContextHolder
import com.dordeno.mobile.cloud.template.page.CloudTemplatePreviewActivity
import com.dordeno.vivashow.ad.TemplateProAdPresenterHelperImpl
import com.dordeno.vivashow.ad.UnlockTemplateBackupInterHelper
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.H265Support
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.lorlavia.mobile.tools.service.gallery.IGalleryService
import com.lorlavia.mobile.tools.service.template.SecondTabRecordBean
import com.lorlavia.mobile.tools.service.template.VidTemplate
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Job
import launcher.LyricEditorLauncher
import loading.LoadingManager
import media.cache.VideoCacheManager

/**
 * Presenter of the template wheel. On the wheel page (TemplateWheelActivity) it holds the template
 * list handed over through the companion, the current position and the one preview player that
 * moves from page to page. In the pop-ups that show one template (the home pro-template dialog, the
 * recommend pop-up) it holds that template. initWheel(fromRelaunch = true) uses the current
 * template: the gallery opens for it (see useTemplate), then the view goes on to the next page; a
 * pro template not unlocked is used only once the pro rewarded ad's reward unlocks it.
 */
class TemplateWheelPresenterImpl @JvmOverloads constructor(
    private var activity: FragmentActivity?,
    template: VidTemplate?,
    private val from: String?,
    private val view: TemplateWheelView,
    private val storeOwner: ViewModelStoreOwner? = null,
    private val lifecycleOwner: LifecycleOwner? = null
) : TemplateWheelPresenter {

    companion object {
        /** The list the wheel page shows, set by whoever opens it; null until then. */
        @JvmStatic
        var cachedTemplates: MutableList<VidTemplate>? = null
            private set

        /** Templates waiting to be appended to the wheel list (next page). */
        @JvmStatic
        var pendingTemplates: List<VidTemplate>? = null
            private set

        @JvmStatic
        fun setSharedTemplates(list: List<VidTemplate>?) {
            cachedTemplates = list?.toMutableList()
        }

        @JvmStatic
        fun setPendingTemplates(list: List<VidTemplate>?) {
            pendingTemplates = list
        }

        /** Pro ad failures after which the no-ad toast shows no more (AdRetryListener). */
        private const val MAX_FAILURE_TOASTS = 3
    }

    private val templates: MutableList<VidTemplate> = if (template != null) mutableListOf(template) else mutableListOf()
    private var position = 0
    private var mCategoryId: String? = null
    val categoryId: String? get() = mCategoryId
    var categoryName: String? = null
    private var categoryIndex = 0
    val fromSource: String? get() = from
    var secondTabRecord: SecondTabRecordBean? = null

    private var player: SimpleExoPlayer? = null
    private var playerView: TextureView? = null
    private var muted = false
    private var autoPlay = true

    /** Pro ads whose every key failed (counted by AdRetryListener). */
    val failCount = AtomicInteger(0)

    /** When the last no-ad toast showed. */
    var lastToastTime = 0L

    /** The wait for a pro ad still loading before it plays (the pro ad helper's waitLoadingToShow). */
    var countdownJob: Job? = null

    /**
     * fromRelaunch true uses the current template (see the class comment); false sets up the wheel
     * page: the handed-over list, the preview player, the data of the view and the start position.
     */
    override fun initWheel(fragmentActivity: FragmentActivity?, fromRelaunch: Boolean, disableAutoPlay: Boolean) {
        val host = fragmentActivity ?: activity ?: return
        activity = host
        if (fromRelaunch) {
            val template = templates.getOrNull(position) ?: return
            val proAd = TemplateProAdPresenterHelperImpl.getInstance()
            // Pro as the wheel page marks it (its ad icon).
            val pro = TemplateWheelAdapter.isTemplateProLimit(template, TemplateWheelAdapter.campaignShareReferTtid(), from)
            if (pro && !proAd.isEffectivePro(template.ttid)) {
                LoadingManager.showAdLoading(host, false, adPlace = "pro", ttid = template.ttid) {
                    countdownJob?.cancel()
                    proAd.onDestroy()
                    proAd.reportCancel()
                }
                proAd.initAdClient()
                countdownJob = proAd.waitLoadingToShow(
                    template.ttid, host, AdRetryListener(this, host), PresenterAdListener(host, this)
                )
                return
            }
            useTemplate(host, template)
            // A lyric or beats template goes on once its music is handed over (useLyricTemplate).
            if (!template.isLyric && !template.isBeats) view.doWith2NextPage()
            return
        }
        autoPlay = !disableAutoPlay
        cachedTemplates?.let {
            templates.clear()
            templates.addAll(it)
        }
        // A next page left from an earlier wheel does not belong to this list.
        pendingTemplates = null
        if (position !in templates.indices) position = 0
        if (player == null) {
            player = SimpleExoPlayer.Builder(host).build().apply {
                repeatMode = Player.REPEAT_MODE_ONE
                volume = if (muted) 0f else 1f
            }
        }
        view.setData(templates, player, null, -1, null, 0)
        if (templates.isNotEmpty()) {
            view.scrollToPosition(position)
            view.updateCurrentItem(templates[position])
        }
    }

    /**
     * Opens the gallery for the template through TemplateConfigCallback, as its config answer
     * does; a vvc template opens the vvc gallery for a new make, a cloud-text template its preview
     * page, and a lyric or beats template goes the lyric way (useLyricTemplate). (The
     * ForceCloudCompound config request, TemplateProxy.requestTemplateConfig, is not in the build
     * yet, so the template goes as it is.)
     */
    private fun useTemplate(host: FragmentActivity, template: VidTemplate) {
        val galleryService = ModuleServiceMgr.getService(IGalleryService::class.java) ?: return
        if (template.isVvc) {
            galleryService.openVvcGalleryForResult(
                host, null, null, template.templateImgLength.coerceAtLeast(1), template, categoryId, categoryName,
                "preview_page", position, 1001, from, true, secondTabRecord
            )
            return
        }
        if (template.isCloudText) {
            host.startActivity(
                Intent(host, CloudTemplatePreviewActivity::class.java)
                    .putExtra("vidTemplate", template)
                    .putExtra("template_category_id", categoryId)
                    .putExtra("template_category_name", categoryName)
                    .putExtra("template_from", from)
            )
            return
        }
        if (template.isLyric || template.isBeats) {
            useLyricTemplate(host, template)
            return
        }
        TemplateConfigCallback(template, galleryService, host, null, templateTypeOf(template), this).onSuccess(null)
    }

    /** The lyric or beats template whose music is being fetched. */
    private var musicTemplate: VidTemplate? = null

    /**
     * The music of the template's event is fetched (NewTemplateViewModel), then LyricEditorLauncher
     * opens the gallery with it, whose pick the loading page makes into the project.
     */
    private fun useLyricTemplate(host: FragmentActivity, template: VidTemplate) {
        val model = ViewModelProvider(storeOwner ?: host)[NewTemplateViewModel::class.java]
        musicTemplate = template
        if (!model.musicParams.hasObservers()) {
            model.musicParams.observe(lifecycleOwner ?: host) { music ->
                LyricEditorLauncher(host).apply {
                    this.template = musicTemplate
                    musicParams = music
                    categoryId = this@TemplateWheelPresenterImpl.categoryId
                    categoryName = this@TemplateWheelPresenterImpl.categoryName
                    position = this@TemplateWheelPresenterImpl.position
                    fromTag = from
                }.launch()
                reportAlbumPageEnter()
                view.doWith2NextPage()
            }
        }
        model.downloadMusicFromEvent(template, host)
    }

    private fun templateTypeOf(template: VidTemplate): IGalleryService.TemplateType = when {
        template.isMast -> IGalleryService.TemplateType.Mast
        template.isCloudPicture -> IGalleryService.TemplateType.CloudPicture
        template.isCloudPictureGif -> IGalleryService.TemplateType.CloudPictureGif
        template.isAiFace -> IGalleryService.TemplateType.AiFace
        template.isCloudText -> IGalleryService.TemplateType.CloudText
        else -> IGalleryService.TemplateType.Cloud
    }

    /** The pro ad is over: its loading closes and, with the reward, the template is used. */
    fun closeWithAd(rewarded: Boolean = false) {
        LoadingManager.dismissAllDialogs()
        if (rewarded) onAdRewardGranted()
    }

    /** The pro ad's reward unlocks the current template for the pro ad's effective time, then uses it. */
    fun onAdRewardGranted() {
        val host = activity ?: return
        val template = templates.getOrNull(position) ?: return
        TemplateProAdPresenterHelperImpl.getInstance().markTemplateUnlocked(template.ttid)
        view.updateItemProStatusByPosition(position)
        initWheel(host, true, false)
    }

    fun hasReachedFailureLimit(): Boolean = failCount.get() > MAX_FAILURE_TOASTS

    /** Every key of the pro ad failed: it is asked for again (AdRetryListener's retries). */
    fun showRetryAd(host: FragmentActivity) {
        val ttid = templates.getOrNull(position)?.ttid ?: return
        TemplateProAdPresenterHelperImpl.getInstance()
            .showAd(ttid, host, AdRetryListener(this, host), ProAdCloseListener(this))
    }

    /** The pro ad's retries are used up: the ad flow ends and the template stays locked. */
    fun showExitAdAction() = closeWithAd()

    /**
     * With the pro ad's retries off, the unlock-template backup interstitial plays in its place when
     * one is ready (onShown), and its close unlocks the template as the reward does; else onFailed.
     */
    fun showBackupInterstitial(onShown: () -> Unit, onFailed: () -> Unit) {
        val shown = UnlockTemplateBackupInterHelper.isAvailable() &&
            UnlockTemplateBackupInterHelper.show(activity, object : AdLifecycleCallback() {
                override fun onAdShown(adItem: AdItem) = onShown()

                override fun onAdClosed(adItem: AdItem?) = onAdRewardGranted()
            })
        if (!shown) onFailed()
    }

    /** Reports that the gallery was opened for the current template from the preview page. */
    fun reportAlbumPageEnter() {
        val template = templates.getOrNull(position) ?: return
        val map = HashMap<String, String?>()
        map["template_name"] = if (TextUtils.isEmpty(template.titleFromTemplate)) template.title else template.titleFromTemplate
        map["template_id"] = template.ttid
        map["template_type"] = template.typeName
        map["template_subtype"] = template.subtype
        map["category_id"] = categoryId ?: ""
        map["category_name"] = categoryName ?: ""
        map["from"] = "preview_page"
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
            AppContextHolder.getContext(), "Template_Album_Page_Enter_V1_0_0", map
        )
    }

    override fun getCurrentPosition(): Int = position

    override fun getCurrentTemplateId(): String? = templates.getOrNull(position)?.ttid

    override fun setCurrentPosition(position: Int) {
        if (position >= 0) this.position = position
    }

    override fun onResume() {
        if (playerView != null && autoPlay) player?.play()
    }

    override fun isPlaying(): Boolean = player?.isPlaying == true

    override fun setMuted(muted: Boolean) {
        this.muted = muted
        player?.volume = if (muted) 0f else 1f
    }

    override fun onPause() {
        player?.pause()
    }

    override fun stop() {
        player?.pause()
    }

    override fun onDestroy() {
        player?.release()
        player = null
        playerView = null
        activity = null
    }

    /** A neighbour page's texture no longer shows the player. */
    override fun setPreviewView(textureView: TextureView?) {
        if (textureView != null && textureView === playerView) {
            player?.clearVideoTextureView(textureView)
            playerView = null
        }
    }

    override fun isEmpty(): Boolean = templates.isEmpty()

    override fun isItemSelected(position: Int): Boolean = position == this.position

    override fun bindActivity(appCompatActivity: AppCompatActivity?) {
        activity = appCompatActivity
    }

    override fun bindFragmentActivity(fragmentActivity: FragmentActivity?) {
        activity = fragmentActivity
    }

    /**
     * The current page's texture gets the player, which loads the current template's preview
     * video (through the shared video cache) and plays it unless auto play is off.
     */
    override fun setPlayerView(textureView: TextureView?) {
        val exoPlayer = player ?: return
        // A wheel page's root is tagged with its position; the player follows that page.
        ((textureView?.parent as? View)?.tag as? Int)?.let { this.position = it }
        val template = templates.getOrNull(position) ?: return
        playerView = textureView
        exoPlayer.setVideoTextureView(textureView)
        val url = H265Support.pickVideoUrl(template)
        if (url.isNullOrEmpty()) return
        val mediaSource = ProgressiveMediaSource.Factory(
            CacheDataSource.Factory()
                .setCache(VideoCacheManager.getInstance().cache)
                .setUpstreamDataSourceFactory(DefaultHttpDataSource.Factory())
        ).createMediaSource(MediaItem.fromUri(Uri.parse(url)))
        exoPlayer.setMediaSource(mediaSource)
        exoPlayer.prepare()
        exoPlayer.playWhenReady = autoPlay
    }

    override fun setCategoryId(categoryId: String?) {
        mCategoryId = categoryId
    }

    override fun setCategoryPosition(categoryPosition: Int) {
        categoryIndex = categoryPosition
    }

    override fun getTemplates(): List<VidTemplate> = templates

    /** Stops the preview of the page that is left; the player stays for the next page. */
    override fun release() {
        player?.stop()
        player?.clearMediaItems()
        playerView?.let { player?.clearVideoTextureView(it) }
        playerView = null
    }
}
