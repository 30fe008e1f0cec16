/*
 * Full-screen video ad screen: in onCreate it reads its ad data from the XYAdActLauncher
 * singleton, then plays the first media file's URL after passing it through VideoCacheProxy. It
 * reports the impression, the revenue, and the start, quartile, completion and click events.
 * Tracker URLs are passed to XYAdTrackerMgr, and a per-instance TrackerState stops each tracked
 * event from firing more than once, even though the video loops. A one-second handler loop turns
 * the playback position into a percent for the quartile trackers, while a CountDownTimer keeps the
 * skip button disabled until it runs out. Lifecycle callbacks pause and restore playback and stop
 * the progress loop; when the activity is finishing, they also notify dismissal and clear the
 * launcher.
 */
package com.dordeno.xiaoying.ads.xyads.ads.ui

import android.content.res.Resources
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import markup.AdMarkup
import admodel.TrackerState
import com.dordeno.trdparty.videocache.VideoCacheProxy
import com.dordeno.xiaoying.ads.xyads.R
import launcher.AdActionLauncher
import com.dordeno.xiaoying.ads.xyads.ads.common.AdRevenue
import com.dordeno.xiaoying.ads.xyads.ads.common.AdRevenueConverter
import com.dordeno.xiaoying.ads.xyads.ads.common.PrecisionType
import com.dordeno.xiaoying.ads.xyads.ads.common.XYAdActLauncher
import com.dordeno.xiaoying.ads.xyads.ads.common.XYAdTrackerMgr
import com.dordeno.xiaoying.ads.xyads.ads.data.XYAdxInfo
import wi.AdListener2
import java.util.Locale

class XYAdxActivity : AppCompatActivity() {
    /**
     * Stays set until the first resume that is not finishing, so onAdShown runs at most once per
     * instance.
     */
    private var adPending = true
    private lateinit var videoView: VideoView
    private lateinit var btnFeedback: TextView

    private var adInfo: XYAdxInfo? = null
    /**
     * Playback length in ms, taken from the MediaPlayer; it is 0 until the video is prepared, and
     * the progress loop stops while it is 0.
     */
    private var duration: Int = 0

    /**
     * True while the progress Runnable is scheduled, so that onResume does not post a second loop.
     */
    private var isTicking = false
    private val mainHandler = Handler(Looper.getMainLooper())

    private var closeTimer: CountDownTimer? = null

    private var muted = false
    private lateinit var closeBtn: TextView
    private lateinit var switchSound: ImageView
    /**
     * Held from onVideoPrepared so that setMuted can change the volume; before that, setMuted only
     * swaps the icon.
     */
    private var mediaPlayer: MediaPlayer? = null
    private val closeListener = View.OnClickListener {
        onCloseClick(it)
    }

    private val trackerState = TrackerState()

    private fun initViews() {
        videoView = findViewById(R.id.videoView)
        switchSound = findViewById(R.id.xy_ad_switch_sound)
        btnFeedback = findViewById(R.id.xy_ad_btn_feedback)
        btnFeedback.setOnClickListener {
            showFeedbackDialog(it)
        }
        findViewById<TextView>(R.id.xy_ad_btn_cta).visibility = View.GONE
        closeBtn = findViewById(R.id.xy_ad_btn_skip)
        // Skip delay in seconds: a positive skipSeconds from the markup, otherwise 5, which also
        // covers 0 and negative values.
        val showCloseBtnTime = adInfo?.adMarkup?.skipSeconds?.takeIf { it > 0 } ?: 5
        closeBtn.setCompoundDrawables(null, null, null, null)
        closeBtn.text = getString(R.string.xyads_skip_in_sec, String.format(Locale.ENGLISH, "%d", showCloseBtnTime))
        closeBtn.setOnClickListener(closeListener)
        // Stays disabled until the close timer's onFinish enables it.
        closeBtn.isEnabled = false
        startCloseTimer(showCloseBtnTime)
    }

    private fun showFeedbackDialog(view: View) {
        XYAdDialogFeedback().show(supportFragmentManager, "XYAdDialogFeedback")
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    private fun onMuteClick(view: View) {
        muted = !muted
        setMuted(muted)
    }

    /**
     * Loops the video by restarting from 0 on every completion, while the COMPLETE trackers fire
     * only the first time.
     */
    private fun onVideoCompleted(player: MediaPlayer) {
        player.seekTo(0)
        player.start()
        duration = player.duration
        if (!trackerState.completed) {
            trackerState.completed = true
            adInfo?.adMarkup?.trackers?.get(AdMarkup.COMPLETE)?.forEach {
                XYAdTrackerMgr(it).request(this, null)
                player.toString()
            }
        }
    }

    /**
     * Every click opens clickUrl and calls onAdClicked; the redirectUrl tracker fires only on the
     * first click.
     */
    private fun onVideoClick(view: View) {
        adInfo?.adMarkup?.clickUrl?.let {
            AdActionLauncher.openUrl(this, it)
        }
        if (!trackerState.clicked) {
            trackerState.clicked = true
            adInfo?.adMarkup?.redirectUrl?.let {
                XYAdTrackerMgr(it).request(this, null)
            }
        }
        XYAdActLauncher.getInstance().adsStatusListener?.onAdClicked()
    }

    /**
     * Order matters: duration must be set before startProgressTimer divides by it, and mediaPlayer
     * must be set before setupSoundSwitch applies the volume.
     */
    private fun onVideoPrepared(player: MediaPlayer) {
        mediaPlayer = player
        duration = player.duration
        videoView.start()
        startProgressTimer()
        adjustVideoHeight(videoView, player)
        setupSoundSwitch()
        if (!trackerState.started) {
            trackerState.started = true
            adInfo?.adMarkup?.trackers?.get(AdMarkup.START)?.forEach {
                XYAdTrackerMgr(it).request(this, null)
            }
        }
    }

    private fun adjustVideoHeight(videoView: VideoView, mediaPlayer: MediaPlayer) {
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels
        val videoWidth = mediaPlayer.videoWidth
        val videoHeight = mediaPlayer.videoHeight
        if (videoWidth == 0) return
        // Keeps the video's aspect ratio at full screen width using integer math; for example, a
        // 1280x720 video on a 1080-pixel-wide screen gives 720*1080/1280 = 607.
        val scaledHeight = videoHeight * screenWidth / videoWidth
        val params = videoView.layoutParams
        params.height = scaledHeight
    }

    /**
     * The thresholds are checked independently, so a jump from under 25 to 80 percent fires all
     * three tracker sets in one call, each still only once.
     */
    private fun trackProgress(progressPercent: Int) {
        // 25/50/75 百分比跟踪
        if (progressPercent >= 25 && !trackerState.progress25) {
            trackerState.progress25 = true
            adInfo?.adMarkup?.trackers?.get(AdMarkup.PROGRESS_25)?.forEach {
                XYAdTrackerMgr(it).request(this, null)
            }
        }
        if (progressPercent >= 50 && !trackerState.progress50) {
            trackerState.progress50 = true
            adInfo?.adMarkup?.trackers?.get(AdMarkup.PROGRESS_50)?.forEach {
                XYAdTrackerMgr(it).request(this, null)
            }
        }
        if (progressPercent >= 75 && !trackerState.progress75) {
            trackerState.progress75 = true
            adInfo?.adMarkup?.trackers?.get(AdMarkup.PROGRESS_75)?.forEach {
                XYAdTrackerMgr(it).request(this, null)
            }
        }
    }

    /**
     * Fires the show trackers once, then the impression callback and a paid event priced from the
     * first bid entry, defaulting to 0.0 and USD when either is missing.
     */
    fun onAdShown(adInfo: XYAdxInfo?, showListener: AdListener2?) {
        if (!trackerState.adShown) {
            trackerState.adShown = true
            adInfo?.adMarkup?.showTrackers?.forEach {
                XYAdTrackerMgr(it).request(this, null)
            }
        }
        showListener?.onAdImpression()
        adInfo?.let {
            val bidPrice = it.adBidResp?.data?.getOrNull(0)?.price ?: 0.0
            val bidCurrency = it.adBidResp?.cur ?: "USD"
            val adRevenue = AdRevenue(
                AdRevenueConverter.dollarsToMicros(bidPrice),
                PrecisionType.PRECISE,
                bidCurrency
            )
            showListener?.onPaidEvent(adRevenue)
        }
    }

    private fun setMuted(mute: Boolean) {
        if (mute) {
            mediaPlayer?.setVolume(0f, 0f)
            switchSound.setImageResource(R.drawable.xy_ad_act_volume_mute)
        } else {
            mediaPlayer?.setVolume(1f, 1f)
            switchSound.setImageResource(R.drawable.xy_ad_act_volume)
        }
    }

    private fun setupSoundSwitch() {
        switchSound.visibility = View.VISIBLE
        // Reapplies the current muted flag, so a choice made earlier in this instance is kept.
        setMuted(muted)
        switchSound.setOnClickListener(::onMuteClick)
    }

    private fun setupVideo() {
        videoView.visibility = View.VISIBLE
        val videoUrl =
            adInfo?.adMarkup?.mediaFiles?.getOrNull(0)?.url?.let {
                VideoCacheProxy.getInstance()
                    .getCachedUrl(
                        it
                    )
            }
        videoView.setVideoPath(videoUrl)
        videoView.setOnClickListener(::onVideoClick)
        videoView.setOnPreparedListener(::onVideoPrepared)
        videoView.setOnCompletionListener(::onVideoCompleted)
        lifecycle.addObserver(object : LifecycleObserver {
            // -1 means no saved position, so the first ON_RESUME after creation does not seek.
            var positionWhenPaused = -1

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onPause() {
                videoView.pause()
                positionWhenPaused = videoView.currentPosition
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume() {
                if (positionWhenPaused >= 0) {
                    videoView.seekTo(positionWhenPaused)
                    videoView.start()
                    positionWhenPaused = -1
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                // Unregisters itself so that the lifecycle no longer holds this observer.
                lifecycle.removeObserver(this)
            }
        })
    }

    private fun startProgressTimer() {
        isTicking = true
        mainHandler.postDelayed(object : Runnable {
            override fun run() {
                // The loop ends itself when playback stops or the duration is unknown, clearing
                // isTicking so that onResume can start it again.
                if (!videoView.isPlaying || duration == 0) {
                    isTicking = false
                    return
                }
                val currentPosition = videoView.currentPosition
                // Integer percent; for example, position 7500 ms of 30000 ms gives 750000/30000 =
                // 25, which triggers the 25% trackers.
                val progressPercent = (currentPosition * 100) / duration
                trackProgress(progressPercent)
                mainHandler.postDelayed(this, 1000)
            }
        }, 1000)
    }

    private fun startCloseTimer(showCloseBtnTime: Int) {
        // Ticks every second for showCloseBtnTime seconds; onTick shows the whole seconds left,
        // truncated, so 4999 ms reads 4.
        closeTimer = object : CountDownTimer(showCloseBtnTime * 1000L, 1000L) {
            override fun onFinish() {
                closeBtn.text = getString(R.string.xyads_close)
                closeBtn.isEnabled = true
            }

            override fun onTick(millisUntilFinished: Long) {
                closeBtn.text =
                    getString(
                        R.string.xyads_skip_in_sec,
                        String.format(Locale.ENGLISH, "%d", millisUntilFinished / 1000)
                    )
                closeBtn.isEnabled = false
            }
        }.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xy_ad_activity_main)
        // adInfo must be set before initViews, which reads skipSeconds, and initViews must run
        // before setupVideo, which uses the videoView that initViews assigns.
        adInfo = XYAdActLauncher.getInstance().adxInfoService
        initViews()
        setupVideo()
    }

    override fun onPause() {
        super.onPause()
        // Drops the pending progress Runnable; isTicking is reset so that onResume can restart the
        // loop.
        mainHandler.removeCallbacksAndMessages(null)
        isTicking = false
        // The dismiss callback, the launcher clear and the playback stop happen only when the
        // activity is really closing.
        if (isFinishing) {
            XYAdActLauncher.getInstance().adsStatusListener?.onAdDismiss()
            XYAdActLauncher.getInstance().clear()
            videoView.stopPlayback()
        }
    }

    override fun onResume() {
        super.onResume()
        // The impression is reported from the launcher's current data rather than from the adInfo
        // field.
        if (!isFinishing && adPending) {
            onAdShown(
                XYAdActLauncher.getInstance().adxInfoService,
                XYAdActLauncher.getInstance().adsStatusListener
            )
            adPending = false
        }
        if (videoView.isPlaying && !isTicking) {
            startProgressTimer()
        }
    }

    override fun onDestroy() {
        // Cancelled so that onTick and onFinish no longer touch closeBtn after destruction.
        closeTimer?.cancel()
        closeTimer = null
        super.onDestroy()
    }

    companion object {
        const val TAG = "XYAdxActivity"
        const val INTENT_STATE_KEY = "intent_state"
    }
}
