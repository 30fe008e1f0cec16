/*
 * One page of a three-page guide carousel, where the position argument chooses the title, the lit
 * indicator, a looping raw video and a native ad slot key. The host passes a PositionListener
 * through setAdGuideItemListener and receives a page number when the next button is tapped. After
 * the view is created, playback starts after a short delay and a Lottie loading animation runs. A
 * collector on TopOnNativeAdMgr's loaded flow shows the ad and hides the loader once the ad is
 * shown. Pause and resume pause or restart the video and animation and mark the slot hidden, and
 * resume also asks for a refresh.
 */
package com.brareza.status.video.edit.page

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.core.net.toUri
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.anythink.nativead.api.ATNativeView
import com.dordeno.vivashow.base.BaseFragment
import com.dordeno.vivashow.utils.SimCardUtil
import com.dordeno.vivashow.utils.TopOnNativeAdMgr
import com.brareza.status.video.edit.R
import com.brareza.status.video.edit.databinding.FragmentAdGuideItemBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AdGuideItemFragment :
    BaseFragment<FragmentAdGuideItemBinding>(FragmentAdGuideItemBinding::inflate) {

    companion object {
        private const val EXT_POS: String = "ext_pos"

        /**
         * The position goes into the arguments Bundle, which Android restores when it recreates
         * the fragment, so curPos stays the same.
         */
        fun newInstance(position: Int): AdGuideItemFragment {
            val arguments = Bundle().also {
                it.putInt(EXT_POS, position)
            }
            val fragment = AdGuideItemFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Read once from the arguments; missing arguments give 0, which selects the first page.
     */
    private val curPos: Int by lazy {
        arguments?.getInt(EXT_POS) ?: 0
    }
    /**
     * Number sent to the listener on a next tap: position 0 gives 1 and 1 gives 2, while 2, any
     * larger value or a negative one gives 3.
     */
    private val listenerPosParam: Int by lazy {
        when (curPos) {
            0 -> {1}
            1 -> {2}
            else -> {3}
        }
    }
    /**
     * One-based page label used in returnPageName, so position 1 yields "SplashAdGuide2Fragment".
     */
    private val logPos: String
        get() = when (curPos) {
            0 -> {"1"}
            1 -> {"2"}
            else -> {"3"}
        }

    private var videoView: VideoView? = null
    private var llAdLoading: LinearLayout? = null
    private var ivAdLoading: LottieAnimationView? = null
    private var llNext: LinearLayout? = null
    private var ivIndicator1: ImageView? = null
    private var ivIndicator2: ImageView? = null
    private var ivIndicator3: ImageView? = null
    private var tvTitle: TextView? = null
    private var adGuideItemListener: PositionListener? = null
    override fun afterInject() {}

    /**
     * Builds an android.resource URI from the package name and raw id that VideoView can open; it
     * needs an attached context.
     */
    private fun getRawResourceUri(resId: Int): Uri {
        val packageName = requireContext().packageName
        return "android.resource://$packageName/$resId".toUri()
    }

    private fun videoPlay() {
        // Each page has two clip variants, and SimCardUtil.isMiddleEast picks one; position 0 uses
        // the _1 pair, 1 the _2 pair and anything else the _3 pair.
        val isMiddleEast = SimCardUtil.isMiddleEast(context)
        val rawVideo = when (curPos) {
            0 -> {
                if (isMiddleEast) R.raw.splash_gudie_video_other_1 else R.raw.splash_gudie_video_1
            }

            1 -> {
                if (isMiddleEast) R.raw.splash_gudie_video_other_2 else R.raw.splash_gudie_video_2
            }

            else -> {
                if (isMiddleEast) R.raw.splash_gudie_video_other_3 else R.raw.splash_gudie_video_3
            }
        }
        val videoUri = getRawResourceUri(rawVideo)
        videoView?.setVideoURI(videoUri)
        videoView?.start()
        // Restart the clip when it ends so it keeps looping
        videoView?.setOnCompletionListener {
            videoView?.setVideoURI(videoUri)
            videoView?.start()
        }
        // The info listener is set only after the first prepare; any info event then clears the
        // background to transparent and returns true to mark the event handled.
        videoView?.setOnPreparedListener {
            videoView?.setOnInfoListener { _, _, _ ->
                videoView?.setBackgroundColor(Color.TRANSPARENT)
                true
            }
        }
    }

    fun setAdGuideItemListener(listener: PositionListener) {
        this.adGuideItemListener = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        videoView = view.findViewById(R.id.video_view)
        llAdLoading = view.findViewById(R.id.ll_ad_loading)
        ivAdLoading = view.findViewById(R.id.loadingview)
        llNext = view.findViewById(R.id.ll_next)
        ivIndicator1 = view.findViewById(R.id.iv_indicator1)
        ivIndicator2 = view.findViewById(R.id.iv_indicator2)
        ivIndicator3 = view.findViewById(R.id.iv_indicator3)
        tvTitle = view.findViewById(R.id.tv_title)
        // If no listener has been set, the tap does nothing.
        llNext?.setOnClickListener {
            adGuideItemListener?.onPositionChanged(listenerPosParam)
        }
        // Exactly one indicator is enabled, the one matching the page, so the drawable states show
        // which of the three pages is current.
        when (curPos) {
            0 -> {
                tvTitle?.setText(R.string.str_ad_guide_create_videos)
                ivIndicator1?.isEnabled = true
                ivIndicator2?.isEnabled = false
                ivIndicator3?.isEnabled = false
            }

            1 -> {
                tvTitle?.setText(R.string.str_ad_guide_turn_selfies)
                ivIndicator1?.isEnabled = false
                ivIndicator2?.isEnabled = true
                ivIndicator3?.isEnabled = false
            }

            else -> {
                tvTitle?.setText(R.string.str_ad_guide_face_magic)
                ivIndicator1?.isEnabled = false
                ivIndicator2?.isEnabled = false
                ivIndicator3?.isEnabled = true
            }
        }
        // Playback begins 500 ms after view creation and runs in the fragment's own lifecycle
        // scope, not the view's.
        lifecycleScope.launch {
            delay(500)
            videoPlay()
        }
        binding.toponNativeContent.clNativeSelf268Root.let {
            val layoutParams = it.layoutParams ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
            // The native ad root fills its parent's height; a root without layout params throws
            // here.
            layoutParams.height =  ViewGroup.LayoutParams.MATCH_PARENT
            it.layoutParams = layoutParams
        }
        // Starts the loader animation from its first frame.
        ivAdLoading?.progress = 0f
        // The loading animation repeats forever until it is cancelled.
        ivAdLoading?.repeatCount = LottieDrawable.INFINITE
        ivAdLoading?.setImageAssetsFolder("/")
        ivAdLoading?.setAnimation("cloud_template_export.json")
        ivAdLoading?.playAnimation()

        val toponNative = view.findViewById<ATNativeView>(R.id.topon_native)
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED and starts again each time
            // it returns there. If the manager returns no flow for the key, nothing is collected.
            // Each true emission tries showNativeAd, and the loader is hidden only when it reports
            // the ad as shown; false or null emissions change nothing.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                TopOnNativeAdMgr.getLoadedStateFlow(getNativeAdPosKey())?.collect { isLoaded ->
                    if (isLoaded == true) {
                        toponNative.visibility = View.VISIBLE
                        val contentView = view.findViewById<android.view.View>(R.id.topon_native_content)
                        val shown = TopOnNativeAdMgr.showNativeAd(
                            getNativeAdPosKey(),
                            toponNative,
                            contentView,
                            viewLifecycleOwner.lifecycle,
                            false,
                        )
                        if (shown) hideAdLoading()
                    }
                }
            }
        }
    }

    /**
     * The same key is used for the flow lookup, showing, marking hidden and refresh, so every call
     * from this page refers to one slot.
     */
    internal fun getNativeAdPosKey(): String = when (curPos) {
        0 -> { "ad_guide_page_1_native" }
        1 -> { "ad_guide_page_2_native" }
        else -> { "ad_guide_page_3_native" }
    }

    /**
     * Once the loader container is GONE, onPause and onResume stop pausing and resuming its
     * animation.
     */
    fun hideAdLoading(){
        ivAdLoading?.cancelAnimation()
        llAdLoading?.removeAllViews()
        llAdLoading?.visibility = View.GONE
    }

    /**
     * Stops the animation and playback while the views still exist, before super tears the view
     * down.
     */
    override fun onDestroyView() {
        ivAdLoading?.cancelAnimation()
        ivAdLoading?.removeAllAnimatorListeners()
        videoView?.stopPlayback()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        if (llAdLoading?.visibility == View.VISIBLE) {
            ivAdLoading?.pauseAnimation()
        }
        videoView?.pause()
        // The slot is marked hidden whenever this page leaves the foreground.
        TopOnNativeAdMgr.markAdHidden(getNativeAdPosKey())
    }

    override fun onResume() {
        super.onResume()
        if (llAdLoading?.visibility == View.VISIBLE) {
            ivAdLoading?.resumeAnimation()
        }
        videoView?.start()
        // On resume the slot is first marked hidden and then refreshed, in that order.
        TopOnNativeAdMgr.markAdHidden(getNativeAdPosKey())
        TopOnNativeAdMgr.refreshAd(getNativeAdPosKey())
    }

    override fun returnPageName(): String {
        return "SplashAdGuide${logPos}Fragment"
    }
}
