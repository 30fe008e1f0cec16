/*
 * Binds a list of video templates into a RecyclerView and mixes native or banner ad items into the
 * positions listed in adPositions. getItemViewType picks each position's kind, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder either starts an ad request for an ad holder
 * or hands the template to setHolderData. setHolderData sizes the preview, sets button labels from
 * the pro, ad-unlock and offline state, and sends clicks to the TemplateClickListener. The offline
 * ttid set, campaign share ttid, usage config and screen size are read once at construction, while
 * the floater banner's close time and per-template start times live in preferences. onViewRecycled
 * cancels template jobs and releases ad objects, so a reused holder starts clean.
 */
package com.selterel.garvotia.module.tool.editor.misc.preview

import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativePrepareExInfo
import com.anythink.nativead.api.ATNativeView
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.dordeno.vivashow.ad.AdConfigMgr
import com.dordeno.vivashow.ad.AdEventReporter
import com.dordeno.vivashow.ad.LoggingBannerAdListener
import com.dordeno.vivashow.ad.NativeAdLoader
import com.dordeno.vivashow.ad.TemplateProAdPresenterHelperImpl
import com.dordeno.vivashow.config.AdSettings
import com.dordeno.vivashow.config.PersonalConfigs
import com.dordeno.vivashow.config.UsageConfig
import com.dordeno.vivashow.kotlinext.logD
import com.dordeno.vivashow.lib.ad.AdConstants2
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig
import com.dordeno.vivashow.lib.ad.admob.AdBannerViewProxy
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.ActionRouter
import com.dordeno.vivashow.utils.AdMaterialRenderer
import com.dordeno.vivashow.utils.DateUtils2
import com.dordeno.vivashow.utils.FormatUtils
import com.dordeno.vivashow.utils.H265Support
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.dordeno.xiaoying.ads.xyads.ads.natived.NativeAdHolder
import com.dordeno.xiaoying.ads.xyads.ads.natived.XYNativeAdView
import com.lorlavia.mobile.tools.service.mast.ImAstService
import com.lorlavia.mobile.tools.service.template.SecondTabRecordBean
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.template.addSecondTabParams
import com.selterel.garvotia.module.service.RecommendService
import com.selterel.garvotia.module.service.model.AppModelConfig
import com.selterel.garvotia.module.service.model.ModelConfig
import com.selterel.garvotia.module.service.pay.IModulePayService
import com.selterel.garvotia.module.tool.editor.R
import com.selterel.garvotia.module.tool.editor.misc.viewmodel.DownloadViewModel
import com.brareza.vivashow.library.commonutils.ToastUtils
import appcontext.AppContextHolder
import app.glide.GlideUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import config.ConfigCenter
import ui.AdInfo
import app.util.BuildFlags
import app.util.ClickGuard
import app.util.DensityUtils
import app.util.PreferenceUtils
import app.util.ScreenUtils2
import java.util.Objects
import templatedb.LikedTemplate

/**
 * Adapter over a nullable template list. adChannel is used directly as the view type of every ad
 * slot unless it is -1, in which case ad slots fall back to VIEW_TYPE_NATIVE_AD. adConfig and
 * requestType are passed to every ad load started in onBindViewHolder.
 */
class TemplateWheelAdapter(
    val activity: FragmentActivity,
    private val templates: List<VidTemplate>?,
    private val adPositions: ArrayList<Int>?,
    private val adChannel: Int,    // -1 无广告
    private var adConfig: BaseChannelAdConfig?,  // 广告配置
    private val requestType: Int,
    val downloadViewModel: DownloadViewModel,
    val fromPage: String?,
    val secondTabRecord: SecondTabRecordBean?
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** 广告view*/
    class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // admob
        var fbNativeAd: NativeAd? = null
        /**
         * One layout holds three alternative ad renderings: this container, the xy container and
         * the anyThink view. Each bind method shows its own rendering and hides the others.
         */
        var fbAdView: NativeAdView = itemView.findViewById(R.id.native_ad_container)
        val normalAdLayout: RelativeLayout = itemView.findViewById(R.id.clNormalAd)
        val lottieView: LottieAnimationView = itemView.findViewById(R.id.lottie)
        var appNameView: TextView = itemView.findViewById(R.id.tv_app_name)
        var adDescView: TextView = itemView.findViewById(R.id.tv_ad_desc)
        var appIconView: ImageView = itemView.findViewById(R.id.ad_app_icon)
        var adTagView: View = itemView.findViewById(R.id.viewAdTag)
        var bottomLayout: View = itemView.findViewById(R.id.layoutBottom)
        var ctaView: TextView = itemView.findViewById(R.id.ad_call_to_action)
        //xy
        var xyAdInfo: AdInfo? = null
        /**
         * Replaced on every bind of an ad slot after onDestroy is called on the previous loader.
         * onViewRecycled destroys it too.
         */
        var xyNativeLoader: NativeAdLoader? = null
        var xyAdView: XYNativeAdView = itemView.findViewById(R.id.native_ad_container1)
        var xyAppNameView: TextView = itemView.findViewById(R.id.tv_app_name1)
        var xyAdDescView: TextView = itemView.findViewById(R.id.tv_ad_desc1)
        var xyAdTagView: View = itemView.findViewById(R.id.viewAdTag1)
        var xyBottomLayout: View = itemView.findViewById(R.id.layoutBottom1)
        var xyCtaView: TextView = itemView.findViewById(R.id.ad_call_to_action1)
        var soundSwitchView: ImageView = itemView.findViewById(R.id.xy_ad_switch_sound)
        //anythink
        var anyThinkAd: com.anythink.nativead.api.NativeAd? = null
        /**
         * Declared nullable, so every use goes through a safe call.
         */
        var anyThinkAdView: ATNativeView? = itemView.findViewById(R.id.native_ad_view)
        /**
         * Looks up the same id as ctaView, so both fields point at one view.
         */
        val ctaTextView: TextView = itemView.findViewById(R.id.ad_call_to_action)
        var selfRenderView: View? = itemView.findViewById(R.id.native_selfrender_view)
    }
    /**
     * Holder for the fixed-size banner slot. adProxy is destroyed before each rebind and on
     * recycle, so at most one banner load is attached to the holder.
     */
    class BannerAdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var adProxy: AdBannerViewProxy? = null
        var normalAdLayout: ConstraintLayout = itemView.findViewById(R.id.clNormalAd)
        var adContainer: CardView = itemView.findViewById(R.id.cv_ad_container)
        var lottieView: LottieAnimationView = itemView.findViewById(R.id.lottie)
    }
    /**
     * Base holder that only contributes the cover thumbnail view.
     */
    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var thumbView: ImageView = itemView.findViewById(R.id.iv_thumb)
    }

    /**
     * Holder for a template page. Several of its views' visibility, mainly adIconView and
     * unlockIconView, is read back by click handlers as state, so setHolderData has to set that
     * visibility before the user can click.
     */
    class TemplateViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.tv_title)    // 标题
        var usageView: TextView = itemView.findViewById(R.id.tv_usage)    // 使用次数
        var picCountView: TextView = itemView.findViewById(R.id.tv_pic_count) // 张数
        var okButton: RelativeLayout = itemView.findViewById(R.id.btn_ok)   // 使用
        var likeLayout: ConstraintLayout = itemView.findViewById(R.id.cl_like) // 点赞
        var likeButton: ImageView = itemView.findViewById(R.id.iv_like)
        var likeCountView: TextView = itemView.findViewById(R.id.tv_like) // 点赞数量
        var shareLayout: LinearLayout = itemView.findViewById(R.id.ll_share) // 分享模板
        var similarLayout: LinearLayout = itemView.findViewById(R.id.ll_similar) // 找相似
        var createTextView: TextView = itemView.findViewById(R.id.textViewCreate) // 使用按钮
        var unlockTextView: TextView = itemView.findViewById(R.id.tv_unlock)
        /**
         * Gets its size from setHolderData, computed the same way as the thumbnail's size.
         */
        var textureView: TextureView = itemView.findViewById(R.id.texture_view)
        var lottieView: LottieAnimationView = itemView.findViewById(R.id.lottie)
        /**
         * Badge over the cover that shows a gif, photo or wallpaper tag. It is hidden for other
         * templates.
         */
        var flagImageView: ImageView = itemView.findViewById(R.id.image_flag)

        //pro
        var unlockProLayout: ConstraintLayout = itemView.findViewById(R.id.cl_unlock_pro)
        var getProLayout: ConstraintLayout = itemView.findViewById(R.id.btn_get_pro)
        var getProTextView: TextView = itemView.findViewById(R.id.tv_btn_get_pro)
        var unlockLayout: RelativeLayout = itemView.findViewById(R.id.btn_unlock)
        val unlockIconView: ImageView = itemView.findViewById(R.id.iv_unlock)
        /**
         * When this is GONE on a pro-limited template, a click on okButton runs the ad-unlock path
         * instead of the normal use path. Its visibility also decides whether a use click is
         * reported through reportTemplateClick.
         */
        var adIconView: ImageView = itemView.findViewById(R.id.iv_ad_icon)

        val downloadLayout: ConstraintLayout = itemView.findViewById(R.id.cl_download)
        val downloadCountView: TextView = itemView.findViewById(R.id.tvDownloadCount)

        //悬浮Banner
        var floaterBannerLayout: LinearLayout? = itemView.findViewById(R.id.ll_home_floater_banner)
        var floaterBannerImage: ImageView? = itemView.findViewById(R.id.iv_home_floater_banner)
        var floaterBannerClose: ImageView? = itemView.findViewById(R.id.iv_home_floater_banner_close)

        /**
         * Job launched at the end of setHolderData. onViewRecycled cancels it so it stops working
         * on a holder that is being reused.
         */
        var loadJob: Job? = null

        /** Shows whether the bound template is stored as liked. */
        fun updateHolderData(likedTemplate: LikedTemplate?) {
            likeButton.setImageResource(
                if (likedTemplate != null) R.drawable.mast_general_liked_default_40 else R.drawable.mast_general_like_default_40
            )
        }
    }

    /**
     * Callbacks the adapter fires from view clicks. onTemplateUsed follows a normal use click,
     * while onTemplateUse follows an unlock click or the delayed call 1000 ms after the ad-label
     * path.
     */
    interface TemplateClickListener {
        fun onTemplateSelected(template: VidTemplate)
        fun onGetProClick(template: VidTemplate)
        fun onTemplateUsed()
        fun onTemplateDownload(template: VidTemplate)
        fun onShareClick()
        fun onTemplateSimilar(template: VidTemplate)
        fun onTemplateLikeChanged(template: VidTemplate)
        fun onTemplateUse(template: VidTemplate)
    }

    /**
     * Every call goes through a safe call, so while this is null, clicks only change the views and
     * fire nothing.
     */
    var clickListener: TemplateClickListener? = null

    /**
     * Set by updateBannerConfig and read when a template is bound. A change shows up only on items
     * bound after it.
     */
    var bannerConfig: ModelConfig? = null // 悬浮Banner

    /**
     * Screen size is measured once here. Every preview size computed in setHolderData uses these
     * values.
     */
    private val context: Context = activity
    private val screenWidth: Int = ScreenUtils2.getScreenWidth(activity)
    private val screenHeight: Int = ScreenUtils2.getScreenHeight(activity)

    /**
     * May be null. Every check compares isPro() with true, so a missing service counts as a
     * non-pro user.
     */
    var payService: IModulePayService? = ModuleServiceMgr.getService(IModulePayService::class.java)

    /**
     * Computed once when the adapter is built, from campaign preferences and the remote ad config.
     */
    var shareReferTtid: String = campaignShareReferTtid()

    /**
     * Read once. A null result hides the usage count on every page.
     */
    private val usageConfig: UsageConfig? = getUsageConfig()

    // 离线模板ttid
    private var offlineTtids: MutableSet<String>? =
        ((Objects.requireNonNull(ModuleServiceMgr.getService(ImAstService::class.java)) as ImAstService).offlineList)

    /**
     * Uses the template icon when it is non-empty. Otherwise it uses the video URL chosen by
     * H265Support, or "" when that returns null.
     */
    fun getCoverUrl(template: VidTemplate): String {
        return if (TextUtils.isEmpty(template.icon)) H265Support.pickVideoUrl(template) ?: "" else template.icon
    }

    /**
     * 悬浮banner view绑定
     */
    fun bindFloaterBanner(viewHolder: TemplateViewHolder) {
        // The close button hides the banner and stores today as the dismiss day (see
        // closeFloaterBanner).
        viewHolder.floaterBannerClose?.setOnClickListener { closeFloaterBanner(viewHolder) }
        viewHolder.floaterBannerImage?.setOnClickListener {
            // Taps that come within 3000 ms of the previous one are ignored.
            if (ClickGuard.isFastClick(3000)) {
                return@setOnClickListener
            }
            // With no banner config the tap does nothing, and nothing is reported.
            bannerConfig?.let {
                val eventType = it.eventType
                val eventContent = it.eventContent
                ActionRouter.route(activity, eventType, eventContent, null, "template_floater")

                // Reports the tap as a done operation, with the banner id or "" when the id is
                // null.
                UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(activity,
                    "Homepage_floater_click",
                    hashMapOf(Pair("from", "template"),
                        Pair("operation", "done"),
                        Pair("banner_id", bannerConfig?.id?.toString() ?: "")))
            }
        }

        // 设置背景
        bannerConfig?.let {
            // The image is loaded and the layout is made visible only when a config is present.
            GlideUtils.load(viewHolder.floaterBannerImage, it.image)
            viewHolder.floaterBannerLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * The preference holds an expiry timestamp in milliseconds. The template counts as limited
     * only while that time is still ahead. For example, a stored value of now+60000 reads true for
     * the next minute, and a missing key reads 0 and so false.
     */
    fun isProLimited(ttid: String): Boolean {
        val loginTime = PreferenceUtils.getLong("mmkv_pro_ad", "sp_te_pro_t_$ttid", 0L)
        if (loginTime > System.currentTimeMillis()) return true
        return false
    }

    /**
     * Binds a native ad into the first rendering. The previous ad on the holder is destroyed
     * first, and the xy and anyThink views are hidden so only this one shows.
     */
    fun bindFbNativeAd(nativeAd: NativeAd, viewHolder: AdViewHolder) {
        //释放旧的广告数据
        viewHolder.fbNativeAd?.destroy()

        viewHolder.fbNativeAd = nativeAd
        viewHolder.xyAdView.visibility = View.GONE
        viewHolder.anyThinkAdView?.visibility = View.GONE
        viewHolder.appNameView.text = nativeAd.headline

        // ad body
        if (TextUtils.isEmpty(nativeAd.body)) {
            // INVISIBLE rather than GONE keeps the body's space in the layout when the ad has no
            // body text.
            viewHolder.adDescView.visibility = View.INVISIBLE
        } else {
            viewHolder.adDescView.text = nativeAd.body
            viewHolder.adDescView.visibility = View.VISIBLE
        }

        // ad image
        if (nativeAd.icon == null) {
            // With no icon asset, the icon view is removed from the layout.
            viewHolder.appIconView.visibility = View.GONE
        } else {
            viewHolder.appIconView.setImageDrawable(nativeAd.icon?.drawable)
            viewHolder.appIconView.visibility = View.VISIBLE
        }

        viewHolder.adTagView.visibility = View.VISIBLE

        // ad button
        viewHolder.fbAdView.callToActionView = viewHolder.bottomLayout
        // bottomLayout is registered as the click target. The text view inside it is hidden but
        // keeps its space when the ad has no call to action.
        if (nativeAd.callToAction == null) {
            viewHolder.ctaView.visibility = View.INVISIBLE
        } else {
            viewHolder.ctaView.visibility = View.VISIBLE
            viewHolder.ctaView.text = nativeAd.callToAction
        }

        // ad media
        viewHolder.fbAdView.mediaView = viewHolder.itemView.findViewById(R.id.mv_native_ad_media)
        // The media view is registered first. Content is set only when the ad carries media.
        nativeAd.mediaContent?.let {
            viewHolder.fbAdView.mediaView?.setMediaContent(it)
        }
        // setNativeAd comes last, after every asset view has been assigned to the container.
        viewHolder.fbAdView.setNativeAd(nativeAd)
    }

    /**
     * Binds an ad from the loader into the xy rendering and hides the anyThink view. adInfo is
     * kept on the holder so onViewRecycled can reset it.
     */
    fun bindXyNativeAd(nativeAd: NativeAdHolder, viewHolder: AdViewHolder) {
        viewHolder.xyAdView.visibility = View.VISIBLE
        viewHolder.anyThinkAdView?.visibility = View.GONE
        viewHolder.xyAdInfo = nativeAd.adInfo
        // The double bang cannot fail here, because the field was assigned on the line before.
        viewHolder.xyAppNameView.text = viewHolder.xyAdInfo!!.title
        viewHolder.xyAdDescView.text = nativeAd.adInfo.desc
        viewHolder.xyAdTagView.visibility = View.VISIBLE
        // An empty call-to-action string falls back to "Go".
        viewHolder.xyCtaView.text = nativeAd.adInfo.callToAction.ifEmpty { "Go" }
        viewHolder.xyAdView.setMediaView(viewHolder.itemView.findViewById(R.id.mv_native_ad_media1))
        // The sound switch view is handed to the ad view, starting unmuted.
        viewHolder.xyAdView.setMediaMute(viewHolder.soundSwitchView, false)
        viewHolder.xyAdView.setCallToActionView(viewHolder.xyBottomLayout)
        viewHolder.xyAdView.setNativeAd(nativeAd)
        // The bottom action row is hidden when the ad has an empty actionUrl.
        viewHolder.itemView.findViewById<LinearLayout>(R.id.layoutBottom1)?.visibility =
            if (nativeAd.adInfo.actionUrl.length <= 0) View.GONE else View.VISIBLE
    }

    /**
     * Reports a click on a pro template to two places: the behavior service under
     * "Pro_Single_Template_Click" and the recommend service's action report.
     */
    fun reportTemplateClick(vidTemplate: VidTemplate) {
        val resultMap = HashMap<String, String?>()
        resultMap["template_id"] = vidTemplate.ttid
        resultMap["template_type"] = vidTemplate.typeName
        resultMap["category_id"] = AdConstants2.categoryId
        resultMap["traceId"] = vidTemplate.traceId
        resultMap["from"] = fromPage
        resultMap["cache"] = vidTemplate.isCurrentCacheData.toString()
        // The search keyword is added only when the page was opened from template search.
        if ("template_search" == fromPage) {
            resultMap["keyword"] = AdConstants2.searchKeyword
        }

        // "pos" is the index of the first template with the same ttid. For example, a ttid found
        // at index 4 gives "4". The key is left out when nothing matches or the list is null.
        templates?.let {
            var index = -1
            for ((i, template) in it.withIndex()) {
                if (template?.ttid == vidTemplate.ttid) {
                    index = i
                    break
                }
            }
            if (index > -1) {
                resultMap["pos"] = index.toString()
            }
        }
        (resultMap as HashMap<String, String>).addSecondTabParams(secondTabRecord)
        // The map, now with the second-tab fields added, is sent as the event's parameters.
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(AppContextHolder.getContext(), "Pro_Single_Template_Click", resultMap)

        ModuleServiceMgr.getService(RecommendService::class.java).postActionReport(
            "Pro_Single_Template_Click",
            vidTemplate.ttid,
            AdConstants2.categoryId,
            vidTemplate.traceId
        )
    }

    // 悬浮Banner取工具配置的第一项
    fun updateBannerConfig(t: AppModelConfig?) {
        // Takes the first tools entry. A null config, null list or empty list all give null, which
        // keeps the banner unbound.
        bannerConfig = t?.toolsConfig?.getOrNull(0)
    }

    /**
     * Fills a template page and does nothing when the template is null. It works in this order:
     * size the preview, set badges and texts, attach click handlers, set the pro and ad icon
     * state, apply the offline override, and finally launch TemplateWheelAdapterSetHolderDataJob
     * on Dispatchers.IO, saving it in loadJob. Later steps overwrite the visibility set by earlier
     * ones, so the order matters.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    fun setHolderData(viewHolder: TemplateViewHolder, t: VidTemplate?) {
        t?.let { vidTemplate ->
            val screenHeightWithoutBottom = screenHeight - DensityUtils.dp2px(40F)
            // Compares width/height ratios, with 40 dp removed from the screen height. A template
            // with width or height 0 counts as 0.5625. For example, on a 1080x2340 screen at
            // density 3 the usable height is 2220 and the screen ratio is about 0.486. A 720x1280
            // template (0.5625) is then wider than the screen, so it fits the width: 1080 x 1920.
            val screenRate = screenWidth.toFloat() / screenHeightWithoutBottom.toFloat()
            val templateRate =
                if (vidTemplate.width == 0 || vidTemplate.height == 0) 0.5625f else vidTemplate.width.toFloat() / vidTemplate.height.toFloat()

            // Computed once per bind and captured by the click lambdas below. A later change in
            // pro state takes effect only when the item is bound again.
            val isTemplateProLimit = isTemplateProLimit(vidTemplate, shareReferTtid, fromPage)
            var thumbParams: ConstraintLayout.LayoutParams
            var flagParams: ConstraintLayout.LayoutParams

            // A template wider than the screen fits the screen width. Otherwise it fits the usable
            // height. For example, a template ratio of 0.4 on the 2220 px height gives 888 x 2220.
            if (screenRate < templateRate) {
                thumbParams = ConstraintLayout.LayoutParams(screenWidth, (screenWidth / templateRate).toInt())
                flagParams = ConstraintLayout.LayoutParams(screenWidth, (screenWidth / templateRate).toInt())
            } else {
                thumbParams = ConstraintLayout.LayoutParams(((screenHeight - DensityUtils.dp2px(40F)) * templateRate).toInt(),
                    screenHeight - DensityUtils.dp2px(40F))
                flagParams = ConstraintLayout.LayoutParams(((screenHeight - DensityUtils.dp2px(40F)) * templateRate).toInt(),
                    screenHeight - DensityUtils.dp2px(40F))

            }
            when {
                // Templates close to 9:16 are pinned only horizontally. All others are centred on
                // both axes inside the parent.
                templateRate > 0.55 && templateRate < 0.57 -> {
                    thumbParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    thumbParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    flagParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    flagParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                }
                else -> {
                    thumbParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    thumbParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    thumbParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    thumbParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID

                    flagParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    flagParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    flagParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    flagParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }
            }

            // The texture view and the thumbnail get two separate LayoutParams objects holding the
            // same size and constraints.
            viewHolder.textureView.layoutParams = thumbParams

            // Cloud picture and gif templates show the cover plus a gif or photo badge.
            if (vidTemplate.isCloudPictureOrGif()) {
                viewHolder.thumbView.visibility = View.VISIBLE
                viewHolder.thumbView.layoutParams = flagParams

                viewHolder.flagImageView.visibility = View.VISIBLE
                if (vidTemplate.isCloudPictureGif()) {
                    GlideUtils.load(viewHolder.thumbView, getCoverUrl(vidTemplate))
                    viewHolder.flagImageView.setImageDrawable(context.getDrawable(R.drawable.mast_pictemp_gif_small))
                } else {
                    GlideUtils.load(viewHolder.thumbView, getCoverUrl(vidTemplate))
                    viewHolder.flagImageView.setImageDrawable(context.getDrawable(R.drawable.mast_pictemp_photo_small))
                }

            } else if (vidTemplate.isWallpaper()) {
                // Wallpapers show the cover plus a static or live badge.
                viewHolder.thumbView.visibility = View.VISIBLE
                viewHolder.thumbView.layoutParams = flagParams

                viewHolder.flagImageView.visibility = View.VISIBLE
                GlideUtils.load(viewHolder.thumbView, getCoverUrl(vidTemplate))
                if (vidTemplate.isStaticWallpaper()) {
                    viewHolder.flagImageView.setImageResource(R.drawable.mast_wallpaper_static_tag)
                } else {
                    viewHolder.flagImageView.setImageResource(R.drawable.mast_wallpaper_live_tag)
                }
            } else {
                // Other templates show only the cover, with no badge.
                viewHolder.flagImageView.visibility = View.GONE
                viewHolder.thumbView.layoutParams = flagParams
                viewHolder.thumbView.visibility = View.VISIBLE
                GlideUtils.load(viewHolder.thumbView, getCoverUrl(vidTemplate))
            }

            // 标题
            viewHolder.titleView.text = vidTemplate.title

            // 使用次数，由ab配置控制是否显示
            usageConfig?.let {
                // The usage count is shown only when the config exists and is open. The count is
                // formatted by FormatUtils.
                if (it.isOpen) {
                    viewHolder.usageView.visibility = View.VISIBLE
                    viewHolder.usageView.text = FormatUtils.formatUsageCount(vidTemplate.downcount)
                } else {
                    viewHolder.usageView.visibility = View.GONE
                }
            } ?: run {
                viewHolder.usageView.visibility = View.GONE
            }

            if (vidTemplate.isWallpaper()) {
                viewHolder.picCountView.visibility = View.GONE
            } else {
                // 图片数量，纯文字模板不显示
                if (vidTemplate.txtContentList.size > 0 && vidTemplate.templateImgLength < 1) {
                    // Text-only templates (text content present and no template images) show no
                    // picture count.
                    viewHolder.picCountView.visibility = View.GONE
                } else {
                    // A materialMax of 0 or 1 shows "1". Otherwise the range is shown, for example
                    // materialMin 2 and materialMax 5 give "2 ~ 5".
                    if (vidTemplate.materialMax == 1 || vidTemplate.materialMax == 0) {
                        viewHolder.picCountView.text = "1"
                        viewHolder.picCountView.visibility = View.VISIBLE
                    } else {
                        viewHolder.picCountView.text = vidTemplate.materialMin.toString() + " ~ " + vidTemplate.materialMax
                        viewHolder.picCountView.visibility = View.VISIBLE
                    }
                }
            }

            // 制作按钮
            viewHolder.okButton.setOnClickListener { v: View ->
                // 点击Pro广告按钮
                if (isTemplateProLimit && viewHolder.adIconView.visibility == View.GONE) {
                    // This branch runs only for a pro-limited template whose ad icon is hidden.
                    // Inside the stored unlock window it only relabels the button and then falls
                    // through to normal use. A non-pro user outside the window gets a toast, the
                    // ad icon and ad label, and a delayed onTemplateUse, and the click returns
                    // before any start time is recorded. A pro user falls straight through.
                    val ttid = vidTemplate.ttid
                    if (isProLimited(ttid)) {
                        // No return here, so the click goes on to record the start time and call
                        // onTemplateUsed.
                        viewHolder.createTextView.text = viewHolder.itemView.context.getString(R.string.str_ad_ad_pro_for_limit)
                    } else if (payService?.isPro() != true) {
                        // 没有广告，非Pro完成用户弹出toast提示
                        ToastUtils.showToast(viewHolder.itemView.context,
                            R.string.str_ad_ad_pro_for_limit_end, Toast.LENGTH_SHORT,
                            ToastUtils.ToastType.FAILED)
                        // Making the icon visible means the next click skips this branch and takes
                        // the normal use path.
                        viewHolder.adIconView.visibility = View.VISIBLE

                        val proAdHelper = TemplateProAdPresenterHelperImpl.getInstance()
                        viewHolder.createTextView.text = proAdHelper.getAdType()

                        // 1s后模拟激励广告成功回调
                        viewHolder.createTextView.postDelayed({
                            // Runs 1000 ms after the click on the main thread, through the text
                            // view's handler.
                            clickListener?.onTemplateUse(vidTemplate)
                        }, 1000)

                        return@setOnClickListener
                    }
                }

                // 记录点击使用时间
                val startTimeStr = "prefix_template_start_time_${vidTemplate.ttid}"
                // Any old start time for this ttid is removed before the new one is written.
                if (PreferenceUtils.contains(startTimeStr)) {
                    PreferenceUtils.getPrefs(startTimeStr)
                        .remove(startTimeStr)
                }

                // uptimeMillis counts from device boot, so the stored value can only be compared
                // with readings taken in the same boot.
                val editStartTime = SystemClock.uptimeMillis()
                PreferenceUtils.getPrefs(startTimeStr)
                    .putLong(startTimeStr, editStartTime)

                // Fired for every click that gets past the pro branch above, including
                // offline-disabled cases where the button still receives the click.
                clickListener?.onTemplateUsed()

                // Only clicks made while the ad icon shows are reported as pro template clicks.
                if (viewHolder.adIconView.visibility == View.VISIBLE) {
                    reportTemplateClick(vidTemplate)
                }
            }

            // 获取Pro
            viewHolder.getProLayout.setOnClickListener { v: View? ->
                clickListener?.onGetProClick(vidTemplate)
            }

            // 广告（解锁）
            viewHolder.unlockLayout.setOnClickListener { v: View ->
                if (viewHolder.unlockIconView.visibility == View.GONE) {
                    // With the unlock icon hidden: inside the unlock window the click is forwarded
                    // to okButton. Outside the window a toast appears, the ad label and icon are
                    // shown, and onTemplateUse fires 1000 ms later. With the icon visible,
                    // onTemplateUse fires at once.
                    val ttid = vidTemplate.ttid
                    if (isProLimited(ttid)) {
                        viewHolder.unlockTextView.text = viewHolder.itemView.context.getString(R.string.str_ad_ad_pro_for_limit)
                        viewHolder.unlockIconView.visibility = View.GONE
                        // callOnClick runs okButton's listener right away, within this click.
                        viewHolder.okButton.callOnClick()
                    } else {
                        ToastUtils.showToast(viewHolder.itemView.context,
                            R.string.str_ad_ad_pro_for_limit_end, Toast.LENGTH_SHORT,
                            ToastUtils.ToastType.FAILED)
                        val proAdHelper = TemplateProAdPresenterHelperImpl.getInstance()
                        viewHolder.unlockTextView.text = proAdHelper.getAdType()
                        viewHolder.unlockIconView.visibility = View.VISIBLE
                        // 1s后模拟激励广告成功回调
                        viewHolder.unlockIconView.postDelayed({
                            clickListener?.onTemplateUse(vidTemplate)
                        }, 1000)
                    }
                } else {
                    clickListener?.onTemplateUse(vidTemplate)
                }
            }

            // 点赞
            viewHolder.likeLayout.setOnClickListener { v: View? -> dealLikeClick(viewHolder, vidTemplate) }

            // Pro users never see the download counter. Others see the first value of the pair
            // returned by the view model.
            if (payService?.isPro() == true) {
                viewHolder.downloadLayout.visibility = View.GONE
            } else {
                viewHolder.downloadLayout.visibility = View.VISIBLE
                val fileInfo = downloadViewModel.getRemainingDownloadCount()
                viewHolder.downloadCountView.text = "${fileInfo.first}"
            }

            // 下载
            viewHolder.downloadLayout.setOnClickListener { v: View? ->
                if (!ClickGuard.isFastClick(500)) {
                    // Download taps within 500 ms of the previous one are dropped.
                    clickListener?.onTemplateDownload(vidTemplate)
                }
            }

            // 分享
            viewHolder.shareLayout.setOnClickListener { v: View? ->
                clickListener?.onShareClick()
            }

            // 找相似
            viewHolder.similarLayout.apply {
                // Find-similar is shown, and made clickable, only when the setting is on.
                if (AdSettings.isPreviewSimilarOpen) {
                    this.visibility = View.VISIBLE
                    this.setOnClickListener { v: View? ->
                        clickListener?.onTemplateSimilar(vidTemplate)
                    }
                } else {
                    this.visibility = View.GONE
                }
            }

            // 展示悬浮Banner
            if (shouldShowFloaterBanner()) {
                // The banner is bound unless it was closed earlier today. Its visibility in the
                // bound case depends on bannerConfig.
                bindFloaterBanner(viewHolder)
            } else {
                viewHolder.floaterBannerLayout?.visibility = View.GONE
            }

            // First pass at the icon state. A limited template inside its unlock window hides both
            // icons, and every other case shows them. The block below may then hide adIconView
            // again.
            if (isTemplateProLimit) {
                val proAdHelper = TemplateProAdPresenterHelperImpl.getInstance()
                if (!TextUtils.isEmpty(proAdHelper.getProButtonText())) {
                    viewHolder.getProTextView.text = proAdHelper.getProButtonText()
                }

                val ttid = vidTemplate.ttid
                if (isProLimited(ttid)) {
                    viewHolder.unlockTextView.text = viewHolder.itemView.context.getString(R.string.str_ad_ad_pro_for_limit)
                    viewHolder.unlockIconView.visibility = View.GONE
                    viewHolder.adIconView.visibility = View.GONE
                } else {
                    viewHolder.unlockIconView.visibility = View.VISIBLE
                    viewHolder.adIconView.visibility = View.VISIBLE
                }
            } else {
                viewHolder.unlockIconView.visibility = View.VISIBLE
                viewHolder.adIconView.visibility = View.VISIBLE
            }

            // Pro 广告处理
            if (isTemplateProLimit) {
                // Pro users get the plain use button with no ad icon and no unlock layout.
                if (payService?.isPro() == true) {
                    viewHolder.okButton.visibility = View.VISIBLE
                    viewHolder.adIconView.visibility = View.GONE
                    viewHolder.unlockProLayout.visibility = View.GONE

                } else {
                    val proAdHelper = TemplateProAdPresenterHelperImpl.getInstance()
                    // When ad unlock is open, the use button stays and the ad icon shows unless
                    // the template is inside its unlock window. A configured icon URL replaces the
                    // image.
                    if (proAdHelper.isAdUnlockOpen()) {
                        viewHolder.okButton.visibility = View.VISIBLE
                        viewHolder.adIconView.visibility = if (isProLimited(vidTemplate.ttid)) View.GONE else View.VISIBLE

                        if (!TextUtils.isEmpty(proAdHelper.getAdIcon())) {
                            GlideUtils.load(viewHolder.adIconView, proAdHelper.getAdIcon())
                        }

                        viewHolder.unlockProLayout.visibility = View.GONE
                    } else {
                        // When ad unlock is closed, the use button is swapped for the unlock-pro
                        // layout.
                        viewHolder.okButton.visibility = View.GONE
                        viewHolder.adIconView.visibility = View.GONE
                        viewHolder.unlockProLayout.visibility = View.VISIBLE
                    }
                }
            } else {
                // Non-limited templates always end with adIconView GONE, overriding the VISIBLE
                // set above, so their use clicks are not reported as pro clicks.
                viewHolder.okButton.visibility = View.VISIBLE
                viewHolder.adIconView.visibility = View.GONE
                viewHolder.unlockProLayout.visibility = View.GONE
            }

            // 最后一个item隐藏向上滑动提示箭头
            if (viewHolder.adapterPosition >= itemCount - 1) {
                // The last position has no next page, so its swipe-up arrow is hidden.
                viewHolder.lottieView.visibility = View.GONE
            } else {
                viewHolder.lottieView.visibility = View.VISIBLE
                // The animation restarts from frame 0 on every bind and repeats without end.
                viewHolder.lottieView.progress = 0f
                viewHolder.lottieView.setImageAssetsFolder("/")
                viewHolder.lottieView.repeatCount = LottieDrawable.INFINITE
                viewHolder.lottieView.setAnimation("data_up.json")
                // 播放lottie向上滑动提示箭头
                viewHolder.lottieView.playAnimation()

            }

            // 离线模板显示不可用按钮
            if (offlineTtids!!.contains(vidTemplate.ttid)) {
                // Offline templates override the pro styling above: a disabled button with offline
                // text and background, and the unlock-pro layout hidden.
                viewHolder.createTextView.text = viewHolder.createTextView.context.getString(R.string.str_offline)
                // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the size is 12 sp.
                viewHolder.createTextView.setTextSize(2, 12f)
                viewHolder.okButton.setBackgroundResource(R.drawable.mast_btn_preview_offline)
                viewHolder.unlockProLayout.visibility = View.GONE
                viewHolder.okButton.visibility = View.VISIBLE
                viewHolder.okButton.isEnabled = false
            } else {
                // Pro users see "Unlocked". Non-pro users get a new label only when the helper
                // returns a non-empty ad type: wallpapers always use the set-as-wallpaper text,
                // others use the limit text inside the unlock window or the ad type.
                if (isTemplateProLimit) {
                    //增加pro样式显示
                    if (payService?.isPro() == true) {
                        viewHolder.createTextView.text = "Unlocked"
                    } else {
                        val proAdHelper = TemplateProAdPresenterHelperImpl.getInstance()
                        if (!TextUtils.isEmpty(proAdHelper.getAdType())) {
                            viewHolder.createTextView.text = if (vidTemplate.isWallpaper()) {
                                ContextCompat.getString(viewHolder.itemView.context, R.string.str_set_as_wallpaper)
                            } else {
                                if (isProLimited(vidTemplate.ttid)) viewHolder.itemView.context.getString(R.string.str_ad_ad_pro_for_limit) else proAdHelper.getAdType()
                            }
                            viewHolder.unlockTextView.text = proAdHelper.getAdType()
                        }
                    }
                } else {
                    // Non-limited templates use the wallpaper or make-video text.
                    viewHolder.createTextView.text = viewHolder.createTextView.context.getString(if (vidTemplate.isWallpaper()) R.string.str_set_as_wallpaper else R.string.str_make_video)
                }
                // Restores the text size, background and enabled state, because a recycled holder
                // may still carry the offline styling.
                viewHolder.createTextView.setTextSize(2, 16f)
                viewHolder.okButton.setBackgroundResource(R.drawable.mast_gradient_btn_28_bg2)
                viewHolder.okButton.isEnabled = true
            }
            //开启协程设置数据
            viewHolder.loadJob = CoroutineScope(Dispatchers.IO).launch(
                block = TemplateWheelAdapterSetHolderDataJob(vidTemplate, viewHolder)
            )
        }
    }

    /**
     * 本地离线Ttid标识
     */
    fun addOfflineTtid(ttid: String?) {
        // A null ttid is ignored, and adding a duplicate leaves the set unchanged. Bound pages
        // keep their state until they are bound again.
        ttid?.let {
            offlineTtids?.add(it)
        }
    }

    /**
     * 悬浮banner是否可见
     */
    fun shouldShowFloaterBanner(): Boolean {
        // A stored value of -1 means the banner was never closed, so it shows. Otherwise it shows
        // only when the stored close time is not today. For example, closing it yesterday evening
        // lets it show again this morning.
        val lastDismissTime = PreferenceUtils.getPrefs(CLOSE_TIME_KEY)
            .getLong(CLOSE_TIME_KEY, -1)
        return if (lastDismissTime < 0) {
            true
        } else {
            !DateUtils2.isToday(lastDismissTime)
        }
    }

    /**
     * The count covers the whole template list. Ad slots take positions inside that list, so the
     * template at an ad position is not shown.
     */
    override fun getItemCount(): Int {
        return templates?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // For example, with adPositions [3, 8] and adChannel 5, positions 3 and 8 become banner
        // slots. With adChannel -1 they become native ad slots.
        return if (adPositions != null && adPositions.contains(position)) {
            if (adChannel != -1) adChannel else VIEW_TYPE_NATIVE_AD
        } else {
            VIEW_TYPE_TEMPLATE
        }
    }

    /**
     * Dispatches on the view type. Types 1 and 2 load a native ad, type 5 loads a banner, and
     * every other type binds a template.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == VIEW_TYPE_NATIVE_AD
            || getItemViewType(position) == VIEW_TYPE_NATIVE_AD_ALT
        ) {
            // Ad holders show the same swipe-up arrow rule as template pages.
            val adHolder = holder as AdViewHolder
            // 最后一个item隐藏向上滑动提示箭头
            if (adHolder.adapterPosition >= itemCount - 1) {
                adHolder.lottieView.visibility = View.GONE
            } else {
                adHolder.lottieView.visibility = View.VISIBLE
                adHolder.lottieView.progress = 0f
                adHolder.lottieView.setImageAssetsFolder("/")
                adHolder.lottieView.repeatCount = LottieDrawable.INFINITE
                adHolder.lottieView.setAnimation("data_up.json")
                // 播放lottie向上滑动提示箭头
                adHolder.lottieView.playAnimation()
            }
            adHolder.normalAdLayout.visibility = View.VISIBLE
            // The previous loader is destroyed before it is replaced. The new request carries the
            // position and a callback that holds this holder and this adapter.
            adHolder.xyNativeLoader?.onDestroy()
            adHolder.xyNativeLoader = NativeAdLoader(
                holder.itemView.context,
                adConfig,
                "preview_native",
                requestType
            )
            adHolder.xyNativeLoader?.requestNativeAd(position, NativeAdLoadCallback(holder, this))

        } else if (getItemViewType(position) == VIEW_TYPE_BANNER_AD) {
            // Banner slot: a fresh proxy replaces the previous one each time the slot is bound.
            val holder = holder as BannerAdViewHolder
            // 最后一个item隐藏向上滑动提示箭头
            if (holder.adapterPosition >= itemCount - 1) {
                holder.lottieView.visibility = View.GONE
            } else {
                holder.lottieView.visibility = View.VISIBLE
                holder.lottieView.progress = 0f
                holder.lottieView.setImageAssetsFolder("/")
                holder.lottieView.repeatCount = LottieDrawable.INFINITE
                holder.lottieView.setAnimation("data_up.json")
                // 播放lottie向上滑动提示箭头
                holder.lottieView.playAnimation()
            }
            // Destroys the ads of any earlier proxy before a new one is made.
            holder.adProxy?.destroyAds()
            holder.normalAdLayout.visibility = View.VISIBLE
            holder.adProxy = AdBannerViewProxy(
                context,
                BannerAdCallback(holder)
            ).apply {
                // Initialised with the adapter's config, request type, the "preview_banner"
                // placement and the config's key matrix. A null adConfig is passed through as is.
                initAd(adConfig, requestType, "preview_banner", adConfig?.mixKeyMatrix)
                // Banner 固定 300, 250
                adSize = AdSize(300, 250)
                // A logging listener stamped with the request time is set as the proxy's callback.
                adCallback = LoggingBannerAdListener("preview_banner", System.currentTimeMillis())
            }
            // The request is reported before loadAd starts it.
            AdEventReporter.reportMiddleAdRequest("preview_banner", "4")
            holder.adProxy?.loadAd(activity, true)
        } else {
            // templates cannot be null here, because itemCount is 0 when it is. The position is
            // stored as the item view's tag.
            val viewHolder = holder as TemplateViewHolder
            viewHolder.itemView.tag = position
            // A null element reaches setHolderData, which then leaves the holder unchanged.
            val vidTemplate: VidTemplate? = templates!![position]
            setHolderData(viewHolder, vidTemplate)
        }
    }

    /**
     * Types 1 and 2 share the native ad layout and type 5 gets the banner layout. Any other type,
     * including an adChannel value outside these, gets the template layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return if (viewType == VIEW_TYPE_NATIVE_AD || viewType == VIEW_TYPE_NATIVE_AD_ALT) {
            val view = inflater.inflate(R.layout.module_tool_editor_native_ad_layout, parent, false)
            AdViewHolder(view)
        } else if (viewType == VIEW_TYPE_BANNER_AD) {
            val view = inflater.inflate(R.layout.module_tool_editor_banner_ad_layout, parent, false)
            BannerAdViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.module_tool_editor_template_wheel_item, parent, false)
            TemplateViewHolder(view)
        }

    }

    /**
     * Releases per-holder work so a reused holder does not show or run anything from its previous
     * item.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)

        if (holder is TemplateViewHolder) {
            // Stops the data job started by setHolderData.
            holder.loadJob?.cancel()
        } else if (holder is AdViewHolder) {
            // Destroys the ad, clears the media view and its pending handler messages, and drops
            // the references so the next bind starts fresh.
            holder.fbNativeAd?.destroy()
            holder.fbAdView.mediaView?.removeAllViews()
            holder.fbAdView.mediaView?.handler?.removeCallbacksAndMessages(null)
            holder.xyAdView.visibility = View.GONE
            holder.fbNativeAd = null
            holder.xyNativeLoader?.onDestroy()
            holder.xyAdInfo?.reset()
            holder.xyAdInfo = null

            // anyThink
            holder.anyThinkAdView?.visibility = View.GONE
            // The anyThink ad is destroyed and its view hidden.
            holder.anyThinkAd?.destory()
            holder.anyThinkAd = null

            logD("onViewRecycled", "onViewRecycled")
        } else if (holder is BannerAdViewHolder) {
            // Banner holders only destroy their proxy's ads.
            holder.adProxy?.destroyAds()
        }
    }

    /**
     * Like taps within 500 ms of the previous one are dropped. Otherwise
     * TemplateWheelAdapterDealLikeJob runs on Dispatchers.IO with the holder and this adapter. The
     * method is synchronized on the adapter, so the check and the launch happen together.
     */
    @Synchronized
    fun dealLikeClick(holder: TemplateViewHolder, item: VidTemplate) {
        if (ClickGuard.isFastClick(500)) {
            return
        }
        CoroutineScope(Dispatchers.IO).launch(
            block = TemplateWheelAdapterDealLikeJob(item, holder, this)
        )
    }

    /**
     * Storing the current time as the close time makes shouldShowFloaterBanner return false for
     * the rest of the day. The close is reported as a cancel operation.
     */
    fun closeFloaterBanner(holder: TemplateViewHolder) {
        // banner关闭点击后，记录关闭时间
        holder.floaterBannerLayout?.visibility = View.GONE
        val currentTime = System.currentTimeMillis()
        PreferenceUtils.getPrefs(CLOSE_TIME_KEY)
            .putLong(CLOSE_TIME_KEY, currentTime)
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
            activity,
            "Homepage_floater_click", hashMapOf(Pair("from", "template"),
                Pair("operation", "cancel"),
                Pair("banner_id", bannerConfig?.id?.toString() ?: "")))
    }

    /**
     * Release builds (neither debug nor test) read the release key, and all others read the debug
     * key. A missing entry gives null.
     */
    private fun getUsageConfig(): UsageConfig? {
        var key = ""
        if (!BuildFlags.isDebug && !BuildFlags.isTest) {
            key = "RELEASE_USAGE_ABTEST_OPEN"
        } else {
            key = "DEBUG_USAGE_ABTEST_OPEN"
        }
        return ConfigCenter.getInstance().getObject(key,
            UsageConfig::class.java)
    }

    /**
     * Binds an anyThink native ad. The xy view is hidden first. If the ad is not ready, the
     * anyThink view is hidden too and the holder keeps its previous ad.
     */
    fun bindAnyThinkAd(atNative: ATNative, viewHolder: AdViewHolder) {
        viewHolder.xyAdView.visibility = View.GONE
        viewHolder.anyThinkAdView?.visibility = View.VISIBLE

        val adStatus = atNative.checkAdStatus()
        if (!adStatus.isReady) {
            viewHolder.anyThinkAdView?.visibility = View.GONE
            return
        }

        val nativeAd = atNative.getNativeAd()
        // The previous ad is destroyed before the new one takes its place, and an event listener
        // is attached.
        viewHolder.anyThinkAd?.destory()
        viewHolder.anyThinkAd = nativeAd
        nativeAd.setNativeEventListener(NativeAdEventListener())

        // Clears whatever the container rendered last time.
        viewHolder.anyThinkAdView?.removeAllViews()
        var params: ATNativePrepareExInfo? = null
        try {
            params = ATNativePrepareExInfo()
            // Express ads render themselves into the container. Self-render ads fill
            // selfRenderView from the ad material first, then render into the container with that
            // view.
            if (nativeAd.isNativeExpress) {
                nativeAd.renderAdContainer(viewHolder.anyThinkAdView, null)
            } else {
                AdMaterialRenderer.render(context, nativeAd.getAdMaterial(), viewHolder.selfRenderView, params)
                nativeAd.renderAdContainer(viewHolder.anyThinkAdView, viewHolder.selfRenderView)
            }
        } catch (e: Exception) {
            // A rendering failure is only printed. prepare still runs afterwards, with params set
            // if the constructor succeeded.
            e.printStackTrace()
        }
        // Registers the container with the ad, using the prepare info filled during rendering.
        nativeAd.prepare(viewHolder.anyThinkAdView, params)
    }

    companion object {
        /**
         * Types 1 and 2 share one layout and one bind path. Type 3 is the template page and type 5
         * is the banner.
         */
        const val VIEW_TYPE_NATIVE_AD = 1
        const val VIEW_TYPE_NATIVE_AD_ALT = 2
        const val VIEW_TYPE_TEMPLATE = 3
        const val VIEW_TYPE_BANNER_AD = 5
        /**
         * Preference key holding the floater banner's last close time in milliseconds, or -1 when
         * it was never closed.
         */
        const val CLOSE_TIME_KEY = "sp_key_click_template_floater_banner_close_time"

        /**
         * Whether the wheel marks a template pro (its ad icon; the presenter's Use plays the pro ad for it):
         * per_config_pro, else the open pro ad and its list; a campaign's shared template opened by deeplink too.
         */
        fun isTemplateProLimit(vidTemplate: VidTemplate, shareReferTtid: String, fromPage: String?): Boolean {
            var isTemplateProLimit: Boolean

            // When a personal pro config exists, it needs PersonalConfigs.isPro() and either a pro
            // template or the campaign's shared ttid opened from "deeplink". Otherwise the ad
            // helper must be open, and the template must be pro, on the helper's pro list, or the
            // deeplinked shared ttid.
            if (PersonalConfigs.hasProConfig()) {
                isTemplateProLimit = PersonalConfigs.isPro() && (vidTemplate.isPro || (vidTemplate.ttid == shareReferTtid && fromPage == "deeplink"))
            } else {
                val proAdHelper = TemplateProAdPresenterHelperImpl.getInstance()
                isTemplateProLimit = proAdHelper.isOpen() && (vidTemplate.isPro || proAdHelper.isProTemplate(vidTemplate.ttid) || (vidTemplate.ttid == shareReferTtid && fromPage == "deeplink"))
            }
            return isTemplateProLimit
        }

        /** The shared template's ttid when the install's campaign is one the campaign ad config names, else "". */
        fun campaignShareReferTtid(): String {
            var shareReferTtid = ""
            // 投放渠道命中时读取分享来源的模板ttid
            val campaign = PreferenceUtils.getString("sp_campaign", "")
            if (AdConfigMgr.getRemoteConfig().adConfig?.campaignAdConfig?.isOpen == true) {
                val campaignList = AdConfigMgr.getRemoteConfig().adConfig?.campaignAdConfig?.campaignList
                // An "all" entry matches any stored campaign. For example, a list ["all"] with the
                // config open reads the stored share ttid.
                if (campaignList != null && (campaignList.contains(campaign) || campaignList.contains("all"))) {
                    shareReferTtid = PreferenceUtils.getString("shareReferTtid", "")
                    // Logs the ttid that was read, with "campaign:ttid" as the message.
                    logD(shareReferTtid, "campaign:ttid")
                }
            }
            return shareReferTtid
        }
    }
}
