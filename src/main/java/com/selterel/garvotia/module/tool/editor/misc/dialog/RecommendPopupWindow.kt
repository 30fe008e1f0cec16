/*
 * Shows a full-screen popup that previews one recommended template: a looping ExoPlayer video
 * sized to fit the screen, a title and a description, a close button and a try-it button. The
 * player is built in the constructor, but showTemplate must be called afterwards to create the
 * presenter and preview helper, fill the analytics parameters, bind the views and prepare the
 * media. Clicks and the first rendered frame report events through trackEvent, which sends the
 * shared kvParams map. The back key, the close button or a CloseRecommendPopEvent on the EventBus
 * each dismiss the popup. Dismissal runs the wrapped listener, which unregisters from the bus,
 * releases the player and cancels any engine check.
 */
package com.selterel.garvotia.module.tool.editor.misc.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.TextureView
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import org.greenrobot.eventbus.EventBus
import com.dordeno.vivashow.eventbus_editor.CloseRecommendPopEvent
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig
import com.dordeno.vivashow.utils.H265Support
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.selterel.garvotia.module.tool.editor.R
import com.selterel.garvotia.module.tool.editor.misc.manager.TemplatePreviewHelper
import com.selterel.garvotia.module.tool.editor.misc.preview.PreviewAction
import com.selterel.garvotia.module.tool.editor.misc.preview.TemplateWheelPresenter
import com.selterel.garvotia.module.tool.editor.misc.preview.TemplateWheelPresenterImpl
import com.selterel.garvotia.module.tool.editor.misc.preview.TemplateWheelView
import org.greenrobot.eventbus.ThreadMode
import app.util.DensityUtils
import app.util.ScreenUtils2
import media.cache.VideoCacheManager
import org.greenrobot.eventbus.Subscribe

internal class RecommendPopupWindow(
    private val parentActivity: FragmentActivity,
    private val dialogId: Int
) : PopupWindow(
    ViewGroup.LayoutParams.MATCH_PARENT,
    ViewGroup.LayoutParams.MATCH_PARENT
), DefaultLifecycleObserver,
    TemplateWheelView {
    private var presenter: TemplateWheelPresenter? = null
    private var templateManager: TemplatePreviewHelper? = null
    private var player: SimpleExoPlayer? = null
    /**
     * Analytics parameters sent with every tracked event; the map stays empty until showTemplate
     * adds the popup id and template id, so any event fired before that carries no parameters.
     */
    private var kvParams: HashMap<String, String> = HashMap()
    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val inflater = LayoutInflater.from(parentActivity)
        val root = inflater.inflate(R.layout.module_editor_pop_feeds_recommend, null)
        contentView = root
        // Focusable so the popup receives key events, which the back-key listener set in
        // showTemplate depends on.
        isFocusable = true
        initPlayer()

        // Registered here so a CloseRecommendPopEvent can dismiss the popup; the matching
        // unregister is in the wrapper built by setOnDismissListener.
        EventBus.getDefault().register(this)
    }

    private fun initPlayer() {
        player = SimpleExoPlayer.Builder(
            parentActivity,
            DefaultRenderersFactory(parentActivity)
        )
            .setTrackSelector(DefaultTrackSelector(parentActivity))
            .setLoadControl(DefaultLoadControl())
            .build()
        // Loops the preview and keeps it from starting on prepare; playback begins once play() is
        // called, as onResume does while the popup is showing.
        player?.repeatMode = Player.REPEAT_MODE_ALL
        player?.playWhenReady = false
        player?.addListener(object : Player.Listener {
            // Per-listener flag, so the exposure event is sent at most once for this player
            // instance.
            var isFirstFrameExposure = true
            override fun onRenderedFirstFrame() {
                super.onRenderedFirstFrame()
                if (isFirstFrameExposure) {
                    trackEvent("Tem_Pop_Template_Exposure")
                    isFirstFrameExposure = false
                }
            }
        })
    }

    override fun getParentActivity(): AppCompatActivity {
        // Unchecked cast: it throws ClassCastException when the activity passed to the constructor
        // is not an AppCompatActivity.
        return parentActivity as AppCompatActivity
    }

    private fun trackEvent(eventId: String) {
        UserBehaviorServiceHolder
            .userBehaviorService
            .onKVEvent(parentActivity, eventId, kvParams)
    }

    fun showTemplate(title: String, desc: String, template: VidTemplate) {
        // A new presenter and preview helper are created on each call, replacing any from an
        // earlier call; the try-it button and checkEngine use them.
        presenter = TemplateWheelPresenterImpl(parentActivity, template, "Tem_pop", this)
        templateManager = TemplatePreviewHelper(parentActivity, template)
        kvParams["Pop_up_id"] = dialogId.toString()
        kvParams["Pop_template_id"] = template.ttid

        val content = contentView ?: return
        // Touch-mode focus lets the content view receive the back key; the listener consumes only
        // the ACTION_DOWN of BACK and dismisses, and passes every other key on.
        content.isFocusableInTouchMode = true
        content.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                dismiss()
                return@setOnKeyListener true
            }
            false
        }
        val tvTitle = content.findViewById<TextView>(R.id.tv_title)
        tvTitle?.text = title
        val tvDesc = content.findViewById<TextView>(R.id.tv_desc)
        tvDesc?.text = desc

        val playerView = content.findViewById<TextureView>(R.id.player_view)
        if (playerView != null) {
            val lp = playerView.layoutParams as ConstraintLayout.LayoutParams
            // The available area is the screen minus 60dp horizontally and 270dp vertically, and
            // the frame is fitted to the video ratio inside it. On a 1080x2340 screen at density
            // 3, pWidth is 900 and pHeight is 1530, a ratio of about 0.588. A 1920x1080 template
            // (about 1.778) is wider, giving width 900 and height 506. The 0.5625 fallback is
            // narrower, giving width 860 and height 1530.
            val pWidth = ScreenUtils2.getScreenWidth(playerView.context).toFloat() - DensityUtils.dp2px(60f)
            val pHeight = ScreenUtils2.getScreenHeight(playerView.context).toFloat() - DensityUtils.dp2px(270f)
            val frameRatio: Float = pWidth / pHeight
            // A zero width or height falls back to a 9:16 portrait ratio, which also avoids
            // dividing by zero.
            val videoRatio = if (template.width == 0 || template.height == 0) {
                0.5625f
            } else {
                template.width / template.height.toFloat()
            }
            if (frameRatio < videoRatio) {
                lp.width = pWidth.toInt()
                lp.height = (pWidth / videoRatio).toInt()
            } else {
                lp.width = (pHeight * videoRatio).toInt()
                lp.height = pHeight.toInt()
            }
            playerView.layoutParams = lp
            // Clipping to the outline makes the TextureView's edges follow the shape given by
            // RoundOutlineProvider.
            playerView.outlineProvider = RoundOutlineProvider(8f)
            playerView.clipToOutline = true

            player?.setVideoTextureView(playerView)
        }

        val close = content.findViewById<ImageView>(R.id.iv_close)
        close?.setOnClickListener {
            trackEvent("Tem_Pop_Close")
            dismiss()
        }
        val tryIt = content.findViewById<TextView>(R.id.tv_try_it)
        tryIt?.setOnClickListener {
            trackEvent("Tem_Pop_Use_Click")
            // openTemplateEditor is passed as the PreviewAction that is handed to the preview
            // helper's engine check.
            checkEngine(false) {
                openTemplateEditor()
            }
        }
        // Media is read through the shared video cache, with HTTP as the upstream for data that is
        // not cached; the URL comes from H265Support.pickVideoUrl for this template.
        val dataSourceFactory = ProgressiveMediaSource.Factory(
            CacheDataSource.Factory()
                .setCache(VideoCacheManager.getInstance().cache)
                .setUpstreamDataSourceFactory(DefaultHttpDataSource.Factory())
        )
        val mediaSource = dataSourceFactory.createMediaSource(
            MediaItem.fromUri(Uri.parse(H265Support.pickVideoUrl(template)))
        )
        player?.setMediaSource(mediaSource)
        // prepare starts buffering, but because playWhenReady is false nothing plays until play()
        // is called.
        player?.prepare()
    }

    private fun openTemplateEditor() {
        presenter?.initWheel(
            parentActivity, true, false
        )
    }

    /**
     * isCurrentItemByWatchAd is ignored; a null listener, or a missing preview helper before
     * showTemplate, means nothing happens.
     */
    override fun checkEngine(isCurrentItemByWatchAd: Boolean, listener: PreviewAction?) {
        if (listener != null) {
            templateManager?.checkEngineAndPreview(listener)
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        if (isShowing) {
            player?.play()
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        // Pauses when the popup is showing or the player reports that it is playing; after release
        // the player is null, so the call is skipped.
        if (isShowing || true == player?.isPlaying) {
            player?.pause()
        }
    }

    /**
     * Delivered on the main thread, because dismiss touches the window and its views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveCloseEvent(event: CloseRecommendPopEvent) {
        dismiss()
    }

    /**
     * Wraps the caller's listener so that dismissal first unregisters from the EventBus, releases
     * and drops the player and cancels a pending engine check, and only then notifies the caller.
     */
    override fun setOnDismissListener(onDismissListener: OnDismissListener?) {
        super.setOnDismissListener {
            EventBus.getDefault().unregister(this)
            if (player != null) {
                player?.release()
                player?.setVideoTextureView(null)
                player = null
            }
            if (templateManager != null) {
                templateManager!!.cancelEngineCheck()
            }
            if (onDismissListener != null) {
                onDismissListener.onDismiss()
            }
        }
    }

    /**
     * The TemplateWheelView callbacks from here on are empty or return false; this popup drives
     * its own player and views in showTemplate.
     */
    override fun setData(
        list: List<VidTemplate>?,
        player: SimpleExoPlayer?,
        adPositionList: ArrayList<Int>?,
        adChannel: Int,
        adKey: BaseChannelAdConfig?,
        requestType: Int
    ) {
    }

    override fun scrollToPosition(originalPosition: Int) {
    }

    override fun updateCurrentItem(template: VidTemplate?) {
    }

    override fun updateItemByPosition(ttid: String?, position: Int) {
    }

    override fun updateItemProStatusByPosition(position: Int) {
    }

    override fun showProgressLoading() {
    }

    override fun hideProgressLoading() {
    }

    override fun checkEngine2(listener: PreviewAction?) {
    }

    /**
     * Returns false whether or not the popup is on screen.
     */
    override fun isViewShowing(): Boolean {
        return false
    }

    override fun doWith2NextPage() {
    }

    override fun loadNextPage() {
    }

    override fun showPlayerView(show: Boolean) {
    }

    override fun requestTemplateList() {
    }

    override fun showOfflineDialog() {
    }

    override fun isNeedShowCampaignAd(ttid: String): Boolean {
        return false
    }
}
