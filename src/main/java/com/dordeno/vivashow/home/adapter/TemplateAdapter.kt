/*
 * Feeds a staggered-grid RecyclerView with video templates mixed with native ad cards, a banner-ad
 * cell, a rotating banner row, topic cards and a loading row. Every row is a TemplateModel in
 * items: setTemplates and addTemplates fill the list and slot topic rows in from getTopicConfigs,
 * insertBanner and insertItem add rows at fixed indexes, and adPositions records where ad rows
 * were put. getItemViewType turns each row into a view type, and for template rows it picks one of
 * six ratio types from the template's width to height ratio. onCreateViewHolder and bindItem then
 * inflate and fill the matching holder. Template clicks, topic taps and template exposures go out
 * through OnItemClickListener, while banner exposures and clicks are sent as key-value events,
 * with exposures deduplicated per banner id.
 */
package com.dordeno.vivashow.home.adapter

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.NonNull
import androidx.cardview.widget.CardView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import banner.BannerStyle
import banner.HomeBannerItem
import com.airbnb.lottie.LottieAnimationView
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativePrepareExInfo
import com.anythink.nativead.api.ATNativeView
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.dordeno.vivashow.ad.AdEventReporter
import com.dordeno.vivashow.ad.LoggingBannerAdListener
import com.dordeno.vivashow.ad.TemplateProAdPresenterHelperImpl
import com.dordeno.vivashow.config.AdSettings
import com.dordeno.vivashow.config.ImageProcessConfig
import com.dordeno.vivashow.config.PersonalConfigs
import com.dordeno.vivashow.config.UsageConfig
import com.dordeno.vivashow.home.R
import com.dordeno.vivashow.home.manager.HomeBannerModel
import com.dordeno.vivashow.kotlinext.logDebug
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig
import com.dordeno.vivashow.lib.ad.admob.AdBannerViewProxy
import com.dordeno.vivashow.utils.AdMaterialRenderer
import com.dordeno.vivashow.utils.FormatUtils
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.dordeno.xiaoying.ads.xyads.ads.natived.NativeAdHolder
import com.dordeno.xiaoying.ads.xyads.ads.natived.XYNativeAdView
import com.dordeno.xiaoying.ads.xyads.ads.natived.XYNativeMediaView
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.module.banner.BannerLayout
import com.selterel.garvotia.module.service.model.AppModelConfig
import com.selterel.garvotia.module.service.model.ModelConfig
import config.ConfigCenter
import extensions.EmptyChecks
import featureswitch.FeatureSwitch
import app.feed.model.FeedTopicPosData
import app.feed.model.TemplateModel
import app.glide.GlideUtils
import app.glide.ImageOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.template.TemplateFlagHelper
import app.util.BuildFlags
import app.util.ClickGuard
import app.util.DensityUtils
import app.util.ScreenUtils2
import app.util.ViewAlphaHelper

/**
 * 模板列表适配器（含广告、轮播 Banner、话题卡片等类型）
 *
 * 支持：
 *   - Google / XY / AnyThink 三方原生广告
 *   - AdMob 中插广告
 *   - Banner 轮播
 *   - 话题 Topics（1/2/3 图 Grid）
 *   - 不同比例模板（56/67/75/85/100/101）
 */
open class TemplateAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type ids. Rows in items are stored with the small ids, while the ratio ids are produced
     * by getItemViewType from the template size and pick the template holder; each ratio id
     * matches the range that maps to it there, e.g. 75 covers ratios from 0.72 to 0.82 and 101
     * covers ratios above 1.001.
     */
    companion object {
        const val TYPE_TEMPLATE = 0

        const val TYPE_LOAD_MORE = 1
        const val TYPE_AD = 3
        const val TYPE_BANNER_AD = 5
        const val TYPE_BANNER = 6
        const val TYPE_TOPICS = 7
        const val TYPE_TOPIC = 8

        const val TYPE_TEMPLATE_101 = 101
        const val TYPE_TEMPLATE_100 = 100
        const val TYPE_TEMPLATE_85 = 85
        const val TYPE_TEMPLATE_75 = 75
        const val TYPE_TEMPLATE_67 = 67
        const val TYPE_TEMPLATE_56 = 56

        // 非模板类型（广告、Banner、加载更多、话题）
        fun isAdType(type: Int): Boolean =
            type == TYPE_BANNER_AD || type == TYPE_AD ||
                    type == TYPE_BANNER || type == TYPE_LOAD_MORE ||
                    type == TYPE_TOPICS || type == TYPE_TOPIC
    }

    // ── 接口 ──────────────────────────────────────────────────
    interface OnItemClickListener {
        /**
         * Receives the position read from absoluteAdapterPosition at the moment of the tap, not
         * the position at bind time.
         */
        fun onTemplateClicked(position: Int)
        fun onLoadMoreClicked(position: Int)
        /**
         * topicPos is the slot index, 0 to 2, inside a topic card; position is the adapter
         * position captured when that card was bound.
         */
        fun onTopicClicked(position: Int, topicPos: Int, itemData: AppModelConfig, topicData: ModelConfig) {}
        /**
         * Called from bindItem on every bind of a template row, so a row that scrolls back into
         * view reports again; the default body does nothing.
         */
        fun onTemplateExposed(position: Int, template: VidTemplate) {}
    }

    // ── 字段 ──────────────────────────────────────────────────
    private var clickListener: OnItemClickListener? = null
    /**
     * Ad configuration handed to AdBannerViewProxy.initAd, together with its mixKeyMatrix, each
     * time a banner-ad cell is bound; it may be null.
     */
    private var channelAdConfig: BaseChannelAdConfig? = null

    /**
     * Cache for getTopicConfigs. It stays null until a topic group matching categoryId is found,
     * and after that the built list is returned on every call.
     */
    private var topicConfigs: MutableList<FeedTopicPosData>? = null

    /**
     * Set in onAttachedToRecyclerView and used to look up attached holders in setGuideVisible and
     * clear, so both do nothing before the adapter is attached.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * While true, trackBannerExposure neither sends nor records anything; resetExposure sets it
     * back to false.
     */
    private var exposureSuppressed = false

    /** 模板/广告/Banner 数据 */
    var items: MutableList<TemplateModel> = mutableListOf()

    /**
     * Written onto each bound template in bindItem, and used by getTopicConfigs to choose the
     * topic group whose groupId string equals it.
     */
    private var categoryId: String? = ""
    private var categoryName: String? = ""

    /** 广告位置记录（记录已有广告的 position） */
    private val adPositions = mutableListOf<Int>()

    /** 广告卡片的 ViewType */
    private var adItemViewType = -1

    /** 广告请求类型 */
    private var adRequestType = 1

    /**
     * Exposed through getCountLiveData for callers to observe.
     */
    private val countLiveData = MutableLiveData<Int>()

    /**
     * Read once when the adapter is created. setShowImage changes it but does not rebind rows
     * already on screen, so the new value applies from their next bind.
     */
    private var showImage = FeatureSwitch.isShowImageEnabled()

    /**
     * Usage-count config, read once at construction. Internal and debug builds read a different
     * key from release builds. When the result is null, bindItem leaves the usage label as the
     * recycled holder had it.
     */
    private val usageConfig: UsageConfig? = run {
        val key = if (BuildFlags.IS_INTERNAL || BuildFlags.IS_DEBUG)
            "DEBUG_USAGE_ABTEST_OPEN"
        else
            "RELEASE_USAGE_ABTEST_OPEN"
        ConfigCenter.getInstance().getConfig(key, UsageConfig::class.java)
    }

    /** 加载更多占位 item */
    private val placeholderItem = TemplateModel(TYPE_LOAD_MORE, VidTemplate(), null)

    /** Topic item position 锚点 */
    private var topicAnchor: Int = -1

    // Banner 曝光去重表
    private val exposedBannerIds = HashMap<String, String>()

    // ── 公开 getter ───────────────────────────────────────────
    fun getTemplate(pos: Int): VidTemplate? = items[pos].template

    fun setItemClickListener(listener: OnItemClickListener?) {
        clickListener = listener
    }

    fun getCountLiveData(): MutableLiveData<Int> = countLiveData

    fun getAdPositions(): MutableList<Int> = adPositions

    fun getContext(): Context = context

    fun getCategoryId(): String? = categoryId
    fun getCategoryName(): String? = categoryName

    fun getItemClickListener(): OnItemClickListener? = clickListener

    fun isShowImage(): Boolean = showImage
    /**
     * Only affects rows bound after this call.
     */
    fun setShowImage(showImage: Boolean) {
        this.showImage = showImage
    }

    /**
     * Only the row at adapter position 0 is touched, and only while its holder is attached and is
     * a template holder. A topic or banner row at 0, or a first row scrolled off screen, makes
     * this a no-op.
     */
    fun setGuideVisible(isShow: Boolean) {
        val holder = recyclerView?.findViewHolderForAdapterPosition(0)
        if (holder is TemplateViewHolder) {
            holder.showGuide(isShow)
        }
    }

    // ── data 相关 ─────────────────────────────────────────────
    fun getData(): MutableList<TemplateModel> = items

    /**
     * Builds the topic placement list from the feed topic groups. The group whose groupId matches
     * categoryId is chosen, and each of its topics becomes a FeedTopicPosData whose pos is the
     * topic's position minus one: the 0-based index of the template the card goes in front of.
     * Once built, the list is returned as is, and setCategoryId does not clear it.
     */
    fun getTopicConfigs(): MutableList<FeedTopicPosData>? {
        if (topicConfigs != null) {
            return topicConfigs
        }
        // If no group matches, or categoryId is null or empty, the cache stays null and this
        // lookup runs again on the next call.
        AdSettings.getHomeFeedTopics()?.firstOrNull { group ->
            val id = categoryId
            !id.isNullOrEmpty() && group.groupId.toString() == id
        }?.topics?.forEach { item ->
            val toolConfigList = mutableListOf<ModelConfig>()
            // bannerPos is a comma-separated list of 1-based indexes into the shared toolsConfig,
            // so "2,3" picks entries 1 and 2. getOrNull skips indexes outside the list, while a
            // piece that is not a plain integer, including one with spaces, makes toInt throw out
            // of this method.
            item.bannerPos?.takeIf { it.isNotEmpty() }?.split(",")?.forEach { index ->
                HomeBannerModel.feedTopicData.value?.toolsConfig?.getOrNull(index.toInt() - 1)?.let {
                    toolConfigList.add(it)
                }
            }
            // The cache becomes non-null as soon as the matching group has any topic, even one
            // that yields no tools, so an empty list is then returned without rebuilding.
            if (topicConfigs == null) {
                topicConfigs = mutableListOf()
            }
            // A topic whose tool list came out empty gets no card.
            if (EmptyChecks.isNotEmptyCollection(toolConfigList)) {
                // Example: a topic with position 5 gets pos 4, so its card is placed in front of
                // the fifth template.
                topicConfigs?.add(FeedTopicPosData(item.position - 1, toolConfigList))
            }
        }
        return topicConfigs
    }

    fun resetExposure() {
        exposureSuppressed = false
        exposedBannerIds.clear()
    }

    /**
     * Only trackBannerExposure reads this flag; template exposures from bindItem ignore it.
     */
    fun setExposureSuppressed(value: Boolean) {
        exposureSuppressed = value
    }

    fun isExposureSuppressed(): Boolean = exposureSuppressed

    fun setCategoryId(categoryId: String?) {
        this.categoryId = categoryId
    }

    fun setCategoryName(categoryName: String?) {
        this.categoryName = categoryName
    }

    // ── 列表操作 ──────────────────────────────────────────────
    fun addLoadingItem() {
        // The same placeholder instance is appended each time, so removeLoadingItem can find it
        // with indexOf. Two calls leave two loading rows, and each removeLoadingItem call takes
        // out the first one.
        items.add(placeholderItem)
        notifyItemInserted(items.size - 1)
    }

    fun removeLoadingItem() {
        val index = items.indexOf(placeholderItem)
        // Nothing happens when no loading row is present, so callers may call this
        // unconditionally.
        if (index == -1) return
        items.remove(placeholderItem)
        notifyItemRemoved(index)
    }

    fun setTemplates(templateList: List<VidTemplate>) {
        // The loading row is dropped first so that its notifyItemRemoved refers to the old list.
        // After that every row is cleared, including ad and banner rows, and so are the recorded
        // ad positions.
        removeLoadingItem()
        items.clear()
        notifyDataSetChanged()
        adPositions.clear()
        // Resetting topicAnchor lets topics be placed again, starting from the first template.
        topicAnchor = -1
        for ((i, template) in templateList.withIndex()) {
            // After the first successful build, getTopicConfigs returns the cached list, so
            // calling it once per template does not repeat the parse.
            val topicConfigs = getTopicConfigs()
            if (topicConfigs != null) {
                // i counts templates only. A topic with pos 0 therefore goes above the first
                // template, and one with pos 3 goes above the fourth.
                val topicData = topicConfigs.firstOrNull { it.pos == i }
                if (topicData != null) {
                    // More than one tool gives the multi-image card; exactly one tool gives the
                    // single-image card.
                    val viewType = if (topicData.topicList.size > 1) TYPE_TOPICS else TYPE_TOPIC
                    val appModelConfig = AppModelConfig().also { it.setToolsConfig(topicData.topicList) }
                    items.add(TemplateModel(viewType, VidTemplate(), appModelConfig))
                    // topicAnchor ends up as the pos of the last topic placed. addTemplates uses
                    // it to skip topics that are already shown.
                    topicAnchor = topicData.pos
                }
            }
            items.add(TemplateModel(TYPE_TEMPLATE, template, AppModelConfig()))
        }
        notifyDataSetChanged()
    }

    /**
     * Appends a page of templates and keeps the topic cards in step with template indexes. When no
     * topic has been placed yet, it first inserts cards among the rows already present, then adds
     * the new templates with their own cards, and notifies only the appended range.
     */
    fun addTemplates(templateList: List<VidTemplate>) {
        removeLoadingItem()
        // topicAnchor is still -1 when no topic has been placed yet. This block then inserts cards
        // among the existing rows, up to the largest configured pos.
        if (topicAnchor == -1) {
            val topicConfigs = getTopicConfigs()
            if (topicConfigs != null && topicConfigs.isNotEmpty()) {
                val map = mutableMapOf<Int, FeedTopicPosData>()
                val anchor = topicConfigs.maxOfOrNull { it.pos } ?: -1
                var nonAdIndex = 0
                // nonAdIndex counts template rows only, skipping ad, banner, topic and loading
                // rows, so it lines up with pos. Example: items [T0, banner, T1, T2] with a topic
                // at pos 2 maps list index 3, and the card ends up above T2.
                for ((index, model) in items.withIndex()) {
                    if (nonAdIndex <= anchor && !isAdType(model.viewType)) {
                        val topicData = topicConfigs.firstOrNull { it.pos == nonAdIndex }
                        if (topicData != null) {
                            map[index] = topicData
                            topicAnchor = topicData.pos
                        }
                        nonAdIndex++
                    }
                }
                // Inserting from the highest index down keeps the smaller recorded indexes valid
                // while rows shift.
                for ((insertIdx, topicData) in map.entries.sortedByDescending { it.key }) {
                    val viewType = if (topicData.topicList.size > 1) TYPE_TOPICS else TYPE_TOPIC
                    val appModelConfig = AppModelConfig()
                    appModelConfig.setToolsConfig(topicData.topicList)
                    items.add(insertIdx, TemplateModel(viewType, VidTemplate(), appModelConfig))
                }
                // A full refresh is used because the rows were inserted at scattered places.
                if (topicAnchor != -1) notifyDataSetChanged()
            }
        }
        // oldCount is read after any topic inserts above, so the range notified below covers only
        // the rows added by this loop.
        val oldCount = items.size
        // Number of template rows already present. A new template at offset k has template index
        // nonAdCountIndex + k.
        val nonAdCountIndex = getNonAdCount()
        val topicConfigs = getTopicConfigs()
        // Topics at or before topicAnchor are dropped, so a card is never placed twice. Example:
        // with 20 templates shown and a topic at pos 22, the third new template (offset 2) gets
        // the card in front of it.
        val filteredList = topicConfigs?.filter { topicConfig ->
            topicConfig.pos > topicAnchor
        }?.toMutableList()
        for ((offset, template) in templateList.withIndex()) {
            val topicData = filteredList?.takeIf { it.isNotEmpty() }
                ?.firstOrNull { it.pos == nonAdCountIndex + offset }
            if (topicData != null) {
                val viewType = if (topicData.topicList.size > 1) TYPE_TOPICS else TYPE_TOPIC
                val appModelConfig = AppModelConfig()
                appModelConfig.setToolsConfig(topicData.topicList)
                items.add(TemplateModel(viewType, VidTemplate(), appModelConfig))
                topicAnchor = topicData.pos
            }
            items.add(TemplateModel(TYPE_TEMPLATE, template, AppModelConfig()))
        }
        notifyItemRangeInserted(oldCount, items.size - oldCount)
    }

    /**
     * Tears down native ad views at recorded ad positions whose holders are attached right now.
     * Rows stay in items, and holders that are not laid out are skipped because
     * findViewHolderForAdapterPosition returns null for them.
     */
    fun clear() {
        for ((_, position) in adPositions.withIndex()) {
            val vh = recyclerView?.findViewHolderForAdapterPosition(position)
            if (vh is TemplateAdViewHolder) {
                vh.nativeAdView.mediaView?.removeAllViews()
                vh.nativeAdView.mediaView?.handler?.removeCallbacksAndMessages(null)
                vh.xyNativeAdView.visibility = View.GONE
                vh.atNativeView?.visibility = View.GONE
                // Unlike onViewRecycled, this also destroys the Google NativeAdView.
                vh.nativeAdView.destroy()
                logDebug("onViewRecycled", "onViewRecycled")
            }
        }
    }

    /**
     * Matches on ttid only. Rows without a template compare null against t.ttid.
     */
    fun containsTemplate(t: VidTemplate): Boolean {
        if (items.isNotEmpty()) {
            for (item in items) {
                if (item.template?.ttid == t.ttid) {
                    return true
                }
            }
        }
        return false
    }

    fun onOperationChanged(operation: String?) {
    }

    /**
     * The work runs in a coroutine dispatched to the main thread, so the row is replaced after the
     * current main-thread task ends, not before this call returns.
     */
    fun updateTemplate(vidTemplate: VidTemplate) {
        // The list is scanned on the main thread. When ttids repeat, the last matching row is
        // used.
        CoroutineScope(Dispatchers.Main).launch {
            var index: Int? = null
            for ((i, item) in items.withIndex()) {
                if (item.template?.ttid == vidTemplate.ttid) {
                    index = i
                }
            }
            val position = index
            if (position != null) {
                withContext(Dispatchers.Main) {
                    val model = items[position]
                    // viewType, bannerData and nativeModel are carried over from the old row; only
                    // the template changes, and just that one row is rebound.
                    items[position] = TemplateModel(model.viewType, vidTemplate, model.bannerData, model.nativeModel)
                    notifyItemChanged(position)
                }
            }
        }
    }

    /**
     * Runs synchronously. As in updateTemplate, the last row with a matching ttid is the one
     * removed, and nothing happens when no row matches.
     */
    fun removeTemplate(vidTemplate: VidTemplate) {
        var index: Int? = null
        for ((i, item) in items.withIndex()) {
            if (item.template?.ttid == vidTemplate.ttid) {
                index = i
            }
        }
        if (index != null) {
            items.removeAt(index!!)
            notifyItemRemoved(index!!)
        }
    }

    /**
     * The new row takes position 0, so a banner that was at position 1 moves to 2.
     */
    fun prependTemplate(vidTemplate: VidTemplate) {
        items.add(0, TemplateModel(TYPE_TEMPLATE, vidTemplate, AppModelConfig()))
        notifyItemInserted(0)
    }

    // ── Banner 插入 ───────────────────────────────────────────
    /**
     * 插入 Banner（位于第二项）
     */
    fun insertBanner(
        bannerData: AppModelConfig,
        adPositionList: List<Int>,
        adChannel: Int,
        adKey: BaseChannelAdConfig?,
        requestType: Int
    ) {
        // The banner goes at index 1, right after the first row, so an empty list is left alone.
        // An empty toolsConfig leaves nothing to show, so no row is added in that case either.
        if (items.size <= 0) return
        if (bannerData.toolsConfig.isNullOrEmpty()) return

        val template = VidTemplate()
        // There are three cases. With one row the banner is appended. When index 1 already holds a
        // banner, that row is replaced and rebound, so repeated calls do not stack banners.
        // Otherwise the banner is inserted at index 1.
        if (items.size == 1) {
            items.add(TemplateModel(TYPE_BANNER, template, bannerData))
            notifyItemInserted(1)
        } else if (items[1].viewType == TYPE_BANNER) {
            items[1] = TemplateModel(TYPE_BANNER, template, bannerData)
            notifyItemChanged(1)
        } else {
            items.add(1, TemplateModel(TYPE_BANNER, template, bannerData))
            notifyItemInserted(1)
        }
    }

    fun requestAds(
        adPositionList: List<Int>?,
        isAddBanner: Boolean,
        adChannel: Int,
        adKey: BaseChannelAdConfig?,
        requestType: Int
    ) {
    }

    // ── 广告绑定 ──────────────────────────────────────────────
    /**
     * 填充 Google 原生广告 ViewHolder
     */
    fun bindGoogleAd(nativeAd: NativeAd, holder: TemplateAdViewHolder) {
        // One holder serves three ad SDKs, so each bind hides the other two containers before
        // filling its own.
        holder.xyNativeAdView.visibility = View.GONE
        holder.atNativeView?.visibility = View.GONE
        holder.adContainer.visibility = View.VISIBLE
        holder.appNameView.text = nativeAd.headline
        // An empty body uses INVISIBLE, which keeps the card layout fixed.
        if (TextUtils.isEmpty(nativeAd.body)) {
            holder.adDescView.visibility = View.INVISIBLE
        } else {
            holder.adDescView.text = nativeAd.body
            holder.adDescView.visibility = View.VISIBLE
        }

        if (nativeAd.icon == null) {
            holder.appIconView.visibility = View.GONE
        } else {
            holder.appIconView.setImageDrawable(nativeAd.icon?.drawable)
            holder.appIconView.visibility = View.VISIBLE
        }
        holder.adTagView.visibility = View.VISIBLE
        // The call-to-action view is registered with NativeAdView. Its label is hidden but kept in
        // place when the ad has no call to action.
        holder.nativeAdView.setCallToActionView(
            holder.itemView.findViewById(R.id.ad_call_to_action)
        )
        if (nativeAd.callToAction == null) {
            holder.nativeAdView.callToActionView?.visibility = View.INVISIBLE
        } else {
            holder.nativeAdView.callToActionView?.let { cta ->
                cta.visibility = View.VISIBLE
                (cta as TextView).text = nativeAd.callToAction
            }
        }
        // The media view and its content are assigned before setNativeAd, which comes last, after
        // every asset view is in place, as the native ads SDK expects.
        holder.nativeAdView.setMediaView(
            holder.itemView.findViewById<MediaView>(R.id.mv_native_ad_media)
        )
        val mediaContent = nativeAd.mediaContent
        if (mediaContent != null) {
            holder.nativeAdView.mediaView?.setMediaContent(mediaContent)
        }
        holder.nativeAdView.setNativeAd(nativeAd)
    }

    fun bindXyAd(nativeAd: NativeAdHolder, holder: TemplateAdViewHolder) {
        // Shows the XY container and hides the Google card and the AnyThink view.
        holder.xyNativeAdView.visibility = View.VISIBLE
        holder.adContainer.visibility = View.GONE
        holder.atNativeView?.visibility = View.GONE
        // The title is shown when it is present; otherwise the description fills the same text
        // view.
        holder.adDescView1.text = if (EmptyChecks.isNotEmpty(nativeAd.adInfo.title))
            nativeAd.adInfo.title else nativeAd.adInfo.desc
        holder.adTagView1.visibility = View.VISIBLE
        val mediaView =
            holder.itemView.findViewById<XYNativeMediaView>(R.id.mv_native_ad_media1)
        if (mediaView != null) {
            holder.xyNativeAdView.setMediaView(mediaView)
        }
        holder.xyNativeAdView.setNativeAd(nativeAd)
        // The media is muted on every bind.
        holder.xyNativeAdView.setMediaMute(null, true)
    }

    /**
     * The AnyThink view is shown first, then hidden again when atNative is null or checkAdStatus
     * reports that the ad is not ready.
     */
    fun bindAtNative(
        atNative: ATNative?,
        holder: TemplateAdViewHolder
    ) {
        holder.xyNativeAdView.visibility = View.GONE
        holder.adContainer.visibility = View.GONE
        holder.atNativeView?.visibility = View.VISIBLE
        if (atNative == null) {
            holder.atNativeView?.visibility = View.GONE
            return
        }
        val adStatus = atNative.checkAdStatus()
        // Only a ready ad is rendered; the listener and the view reset happen just in that case.
        if (adStatus.isReady) {
            val mNativeAd = atNative.nativeAd
            mNativeAd.setNativeEventListener(NativeAdCallback())
            holder.atNativeView?.removeAllViews()
            var extForATProviderInfo: ATNativePrepareExInfo? = null
            try {
                extForATProviderInfo = ATNativePrepareExInfo()
                // Express ads draw themselves into atNativeView. Self-rendered ads first have
                // their material drawn into selfRenderView by AdMaterialRenderer, which is also
                // given extForATProviderInfo, and that view is then placed in the container.
                if (mNativeAd.isNativeExpress) {
                    mNativeAd.renderAdContainer(holder.atNativeView, null)
                } else {
                    AdMaterialRenderer.render(
                        context, mNativeAd.adMaterial, holder.selfRenderView, extForATProviderInfo
                    )
                    mNativeAd.renderAdContainer(holder.atNativeView, holder.selfRenderView)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mNativeAd.prepare(holder.atNativeView, extForATProviderInfo)
        } else {
            holder.atNativeView?.visibility = View.GONE
        }
    }

    // ── 尺寸/位置工具 ─────────────────────────────────────────
    fun getNonAdCount(): Int {
        // Counts template rows only, because isAdType also treats banners, topics and the loading
        // row as non-template. Example: [T, banner, T, topic, T, loading] gives 3.
        val list = items.filter { !isAdType(it.viewType) }
        return list.size
    }

    // ── RecyclerView 重写 ─────────────────────────────────────
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder, position)
    }

    /**
     * Includes the loading row while it is present.
     */
    override fun getItemCount(): Int = items.size

    /**
     * Stored row types pass through for ads, the loading row and topics. Template rows are mapped
     * to a ratio type from width / height, and that type then chooses the holder and the thumbnail
     * height.
     */
    override fun getItemViewType(position: Int): Int {
        // 第二项特殊处理：广告 or Banner
        if (position == 1) {
            if (adPositions.contains(position) &&
                (items[position].viewType == TYPE_AD || items[position].viewType == TYPE_BANNER_AD)
            ) {
                return adItemViewType
            }
            if (items[position].viewType == TYPE_BANNER) {
                return items[position].viewType
            }
        }

        when {
            // A TYPE_AD row returns TYPE_AD even when its position is also in adPositions. Any
            // other row whose position is recorded gets adItemViewType.
            items[position].viewType == TYPE_AD -> return TYPE_AD
            adPositions.contains(position) -> return adItemViewType
            items[position].viewType == TYPE_LOAD_MORE -> return TYPE_LOAD_MORE
            items[position].viewType == TYPE_TOPICS -> return TYPE_TOPICS
            items[position].viewType == TYPE_TOPIC -> return TYPE_TOPIC
        }

        // Rows without a template, or with a zero or negative side, use 0.5625 and land on
        // TYPE_TEMPLATE_56.
        val item = items[position].template ?: VidTemplate()
        val aspectRatio: Double = if (item.width > 0 && item.height > 0) {
            (item.width.toFloat() / item.height).toDouble()
        } else {
            0.5625
        }
        // Order matters where ranges share a bound, because the earlier range wins: 0.60 gives 56,
        // 0.72 gives 67, 0.92 gives 100 and 1.001 gives 101. Examples: 720 x 1280 is 0.5625 and
        // gives 56; 1080 x 1080 is 1.0 and gives 100; ratios below 0.50 or above 100 fall to 67.
        return when {
            aspectRatio in 0.50..0.60 -> TYPE_TEMPLATE_56
            aspectRatio in 0.60..0.72 -> TYPE_TEMPLATE_67
            aspectRatio in 1.001..100.0 -> TYPE_TEMPLATE_101
            aspectRatio in 0.92..1.001 -> TYPE_TEMPLATE_100
            aspectRatio in 0.82..0.92 -> TYPE_TEMPLATE_85
            aspectRatio in 0.72..0.82 -> TYPE_TEMPLATE_75
            else -> TYPE_TEMPLATE_67
        }
    }

    /**
     * Ids follow the position, so a row keeps its id only while it does not move.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    // ── 原生 ViewHolder ───────────────────────────────────────
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every type not listed here, including all ratio types and any unknown value, inflates
        // the template layout. An unknown ratio type falls back to the 0.5625 holder.
        when (viewType) {
            TYPE_AD -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.module_home_native_ad_layout, parent, false)
                return TemplateAdViewHolder(view)
            }
            TYPE_LOAD_MORE -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.module_home_template_load_more, parent, false)
                return TemplateLoadMoreViewHolder(view)
            }
            TYPE_BANNER_AD -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.module_home_banner_ad_layou, parent, false)
                return TemplateBannerAdViewHolder(view)
            }
            TYPE_BANNER -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.module_home_banner_item_layout, parent, false)
                return TemplateBannerViewHolder(view)
            }
            TYPE_TOPICS -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.module_home_topics_item, parent, false)
                return TemplateTopicsViewHolder(view)
            }
            TYPE_TOPIC -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.module_home_topic_item, parent, false)
                return TemplateTopicViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.vid_template_list_item, parent, false)
                ViewAlphaHelper.apply(view, view, 0.9f)
                return when (viewType) {
                    TYPE_TEMPLATE_56 -> TemplateViewHolder_056(view)
                    TYPE_TEMPLATE_67 -> TemplateViewHolder_067(view)
                    TYPE_TEMPLATE_75 -> TemplateViewHolder_075(view)
                    TYPE_TEMPLATE_85 -> TemplateViewHolder_085(view)
                    TYPE_TEMPLATE_100 -> TemplateViewHolder_100(view)
                    TYPE_TEMPLATE_101 -> TemplateViewHolder_101(view)
                    else -> TemplateViewHolder_056(view)
                }
            }
        }
    }

    /**
     * Calls getItemViewType again for the position instead of using the holder's own type, so the
     * branch follows the current items content; each branch returns on its own.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    fun bindItem(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        when (viewType) {
            TYPE_LOAD_MORE -> {
                val itemView = holder.itemView
                // The cast requires StaggeredGridLayoutManager and throws with any other layout
                // manager. Full span stretches the loading row across all columns.
                val layoutParams =
                    itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
                layoutParams.isFullSpan = true
                itemView.layoutParams = layoutParams
                if (holder is TemplateLoadMoreViewHolder) {
                    holder.startLoading()
                }
                return
            }
            TYPE_BANNER_AD -> {
                val viewHolder = holder as TemplateBannerAdViewHolder
                // A proxy left from an earlier bind is destroyed before a new one is made, so one
                // holder does not drive two banner loads.
                viewHolder.adBannerProxy?.destroyAds()
                viewHolder.adLayout.visibility = View.VISIBLE
                val adBannerViewProxy = AdBannerViewProxy(context, BannerAdCallback(holder))
                adBannerViewProxy.initAd(
                    channelAdConfig, adRequestType, "list_banner",
                    channelAdConfig?.mixKeyMatrix
                )
                // Square ad size taken from half the screen width less 40dp. Example: a 1080 px
                // screen at 3x density gives (1080 - 120) / 2 = 480.
                val width = (ScreenUtils2.getScreenWidth(context) -
                        DensityUtils.dpToPx(context, 40f)) / 2
                adBannerViewProxy.adSize = AdSize(width, width)
                adBannerViewProxy.adCallback = LoggingBannerAdListener(
                    "list_banner", System.currentTimeMillis()
                )
                viewHolder.adBannerProxy = adBannerViewProxy
                AdEventReporter.reportMiddleAdRequest("list_banner", "4")
                // The adapter's context must be an Activity; any other Context makes this cast
                // throw.
                viewHolder.adBannerProxy?.loadAd(context as Activity, true)
                return
            }
            // When a model carries more than one ad, they are bound in the order Google, XY,
            // AnyThink. Because each bind hides the other containers, the last one bound is the
            // one shown.
            TYPE_AD -> {
                (items[position].nativeModel)?.let { model ->
                    val viewHolder = holder as TemplateAdViewHolder
                    model.nativeAd?.let { bindGoogleAd(it, viewHolder) }
                    model.xyNativeAd?.let { bindXyAd(it, viewHolder) }
                    model.atNative?.let { bindAtNative(it, viewHolder) }
                }
                return
            }
            TYPE_BANNER -> {
                // initBanner rebuilds the carousel and its indicators on every bind.
                if (holder is TemplateBannerViewHolder && items[position].bannerData != null) {
                    items[position].bannerData?.let {
                        holder.initBanner(context, it)
                    }
                }
                return
            }
            TYPE_TOPICS -> {
                items[position].bannerData?.let {
                    if (holder is TemplateTopicsViewHolder) {
                        holder.bindTopics(position, it)
                    }
                }
                return
            }
            TYPE_TOPIC -> {
                items[position].bannerData?.let {
                    if (holder is TemplateTopicViewHolder) {
                        holder.bindTopic(position, it)
                    }
                }
                return
            }
            else -> {
                // The bound position and the category are written into the template object itself,
                // so the position stored there is the one from the last bind.
                items[position].template?.let { item ->
                    item.setTemplateCategoryId(categoryId)
                    item.setTemplateCategoryName(categoryName)
                    item.setPos(position)
                    val holderTemplate = holder as TemplateViewHolder
                    holderTemplate.getThumbView().scaleType = holderTemplate.getScaleType()
                    // An empty title falls back to titleFromTemplate.
                    if (TextUtils.isEmpty(item.title)) {
                        holderTemplate.getDescView().text = item.titleFromTemplate
                    } else {
                        holderTemplate.getDescView().text = item.title
                    }

                    // With no usage config, the label keeps whatever visibility and text the
                    // recycled holder had.
                    usageConfig?.let { config ->
                        if (config.isOpen) {
                            holderTemplate.getUsageView().visibility = View.VISIBLE
                            holderTemplate.getUsageView().text = FormatUtils.formatUsageCount(item.downcount)
                        } else {
                            holderTemplate.getUsageView().visibility = View.GONE
                        }
                    }

                    // With showImage on, showImg is loaded as given when it is set, and otherwise
                    // the icon URL goes through ImageProcessConfig.processImageUrl. With showImage
                    // off, the raw icon is loaded. All three paths use the same colour as
                    // placeholder and error image.
                    if (showImage) {
                        val useShowImage = !item.showImg.isNullOrBlank()
                        logDebug(useShowImage.toString(), "useShowImage")
                        if (!item.showImg.isNullOrBlank()) {
                            holderTemplate.getThumbView().let { imageView ->
                                GlideUtils.loadWithOptions(imageView, item.showImg, ImageOptions().apply {
                                    placeholderResId = R.color.color_1b202b
                                    errorResId = R.color.color_1b202b
                                })
                            }
                        } else {
                            holderTemplate.getThumbView().let { imageView ->
                                GlideUtils.load(imageView, ImageProcessConfig.processImageUrl(item.icon), ImageOptions().apply {
                                    placeholderResId = R.color.color_1b202b
                                    errorResId = R.color.color_1b202b
                                })
                            }
                        }
                    } else {
                        holderTemplate.getThumbView().let { imageView ->
                            GlideUtils.loadWithOptions(imageView, item.icon, ImageOptions().apply {
                                placeholderResId = R.color.color_1b202b
                                errorResId = R.color.color_1b202b
                            })
                        }
                    }
                    if (item.isLyric) {
                        holderTemplate.getFlagView().visibility = View.VISIBLE
                    } else {
                        holderTemplate.getFlagView().visibility = View.GONE
                    }
                    // The click reads absoluteAdapterPosition when tapped, so it stays correct
                    // after rows are inserted above without a rebind.
                    holderTemplate.itemView.setOnClickListener {
                        clickListener?.onTemplateClicked(holderTemplate.absoluteAdapterPosition)
                    }
                    // When a personal pro config exists, the pro badge needs isPro() from it, the
                    // template's own isPro flag and the presenter loading. Otherwise it needs the
                    // presenter open and loading, plus either the template flag or isProTemplate
                    // for its ttid.
                    val isPro = if (PersonalConfigs.hasProConfig()) {
                        PersonalConfigs.isPro() &&
                                item.isPro &&
                                TemplateProAdPresenterHelperImpl.getInstance().isLoading()
                    } else {
                        TemplateProAdPresenterHelperImpl.getInstance().isOpen() &&
                                TemplateProAdPresenterHelperImpl.getInstance().isLoading() &&
                                (item.isPro || TemplateProAdPresenterHelperImpl.getInstance()
                                    .isProTemplate(item.ttid))
                    }

                    val flagResId =
                        TemplateFlagHelper.getFlagResId(item.flag)
                    val hasFlagIcon =
                        TemplateFlagHelper.hasFlagIcon(flagResId)

                    // The tag strip is hidden only when none of the four markers applies;
                    // otherwise each marker inside it is set on its own. The pro badge also stays
                    // hidden for ad templates.
                    if (!isPro && !hasFlagIcon && !item.isCloudPictureOrGif && !item.isWallpaper) {
                        holderTemplate.getTagsView().visibility = View.GONE
                    } else {
                        holderTemplate.getTagsView().visibility = View.VISIBLE
                        holderTemplate.getTagProView().visibility =
                            if (isPro && !item.isAd) View.VISIBLE else View.GONE

                        if (hasFlagIcon) {
                            holderTemplate.getTagFlagView().visibility = View.VISIBLE
                            holderTemplate.getTagFlagView().setImageResource(flagResId)
                        } else {
                            holderTemplate.getTagFlagView().visibility = View.GONE
                        }

                        // The cloud picture-or-gif marker takes precedence over wallpaper for the
                        // picture icon. isCloudPicture selects the photo icon, and otherwise the
                        // gif icon is used.
                        if (item.isCloudPictureOrGif) {
                            holderTemplate.getPicIconView().visibility = View.VISIBLE
                            if (item.isCloudPicture) {
                                holderTemplate.getPicIconView()
                                    .setImageDrawable(context.getDrawable(R.drawable.mast_pictemp_photo_small))
                            } else {
                                holderTemplate.getPicIconView()
                                    .setImageDrawable(context.getDrawable(R.drawable.mast_pictemp_gif_small))
                            }
                        } else if (item.isWallpaper) {
                            holderTemplate.getPicIconView().visibility = View.VISIBLE
                            holderTemplate.getPicIconView()
                                .setImageResource(if (item.isStaticWallpaper) R.drawable.mast_wallpaper_static_tag else R.drawable.mast_wallpaper_live_tag)
                        } else {
                            holderTemplate.getPicIconView().visibility = View.GONE
                        }
                    }

                    // Reported on every bind with the bound position, whatever value
                    // exposureSuppressed holds.
                    clickListener?.onTemplateExposed(position, item)

                    // Debug builds parse the engine function and overlay the type, ttid, position,
                    // title, preprocessing flags, makeTag and expense flag on the card.
                    if (BuildFlags.IS_DEBUG) {
                        item.parseEngineFunction()
                        holderTemplate.itemView.findViewById<TextView>(R.id.txtviewType).apply {
                            visibility = View.VISIBLE
                            text = "type[${item.typeName}]\n${item.ttid}\n[$position]${item.title}" +
                                    "\n预处理模板:${item.isCloudPreProcess || item.isBodySegment || item.isNeedCustomAdjust}" +
                                    "\nmakeTag:${item.makeTag}" +
                                    "\nisExpensiveTemplate:${item.isExpensiveTemplate}"
                        }
                    }
                }
                return
            }
        }
    }

    /** 资源回收：清理原生广告 ViewHolder 等 */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // The thumbnail's image request is cleared before the view is reused, and any exception
        // from the clear is swallowed.
        super.onViewRecycled(holder)
        if (holder is TemplateViewHolder) {
            try {
                GlideUtils.clear(holder.getThumbView())
            } catch (e: Exception) {
                /* ignore */
            }
        } else if (holder is TemplateAdViewHolder) {
            // Ad holders drop their media child views and pending handler messages, and hide the
            // XY and AnyThink containers. The NativeAdView itself is not destroyed here; only
            // clear() does that.
            holder.nativeAdView.mediaView?.removeAllViews()
            holder.nativeAdView.mediaView?.handler?.removeCallbacksAndMessages(null)
            holder.xyNativeAdView.visibility = View.GONE
            holder.atNativeView?.visibility = View.GONE
            logDebug("onViewRecycled", "onViewRecycled")
        } else if (holder is TemplateBannerViewHolder) {
            // Stops the carousel for a row that leaves the screen; the next bind starts it again.
            holder.bannerLayout.stop()
        } else if (holder is TemplateBannerAdViewHolder) {
            // The banner proxy is released here. bindItem creates a new one on the next bind.
            holder.adBannerProxy?.destroyAds()
            holder.adBannerProxy = null
        }
    }

    // ── 按位置插入 ────────────────────────────────────────────
    fun insertItem(position: Int, model: TemplateModel) {
        // adPositions records raw indexes. A second call with a recorded position replaces that
        // row instead of inserting. Example: insertItem(4, ad) inserts and records 4, and a later
        // insertItem(4, ad2) swaps row 4.
        if (adPositions.contains(position)) {
            items[position] = model
            notifyItemChanged(position)
            return
        }
        items.add(position, model)
        adPositions.add(position)
        notifyItemInserted(position)
    }

    /** Banner 曝光上报 */
    fun trackBannerExposure(homeBannerItem: HomeBannerItem, position: Int) {
        // Each banner id is reported once until resetExposure. While suppressed, the id is not
        // recorded either, so the first call after suppression ends still reports it.
        if (!exposedBannerIds.containsKey(homeBannerItem.id.toString()) && !exposureSuppressed) {
            exposedBannerIds[homeBannerItem.id.toString()] = homeBannerItem.id.toString()
            val extMap = HashMap<String, String>()
            extMap["banner_id"] = homeBannerItem.id.toString()
            extMap["pos"] = position.toString()
            UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                context, "Homepage_Banner_Exposure_V1_0_0", extMap
            )
        }
    }

    /** Banner 点击上报 */
    fun trackBannerClick(homeBannerItem: HomeBannerItem, position: Int) {
        // Sent on every click; clicks are not deduplicated.
        val extMap = HashMap<String, String>()
        extMap["banner_id"] = homeBannerItem.id.toString()
        extMap["pos"] = position.toString()
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
            context, "Homepage_Banner_Click_V1_0_0", extMap
        )
    }

    // ── 各类型的 ViewHolder ─────────────────────────────────
    class TemplateAdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The holder keeps views for all three ad SDKs, and the bind methods toggle which one is
         * visible.
         */
        val adContainer: CardView = itemView.findViewById(R.id.cv_ad_container)
        val nativeAdView: NativeAdView = itemView.findViewById(R.id.native_ad_container)
        val appNameView: TextView = itemView.findViewById(R.id.tv_app_name)
        val adDescView: TextView = itemView.findViewById(R.id.tv_ad_desc)
        val appIconView: ImageView = itemView.findViewById(R.id.ad_app_icon)
        val adTagView: View = itemView.findViewById(R.id.viewAdTag)
        val callToActionView: TextView = itemView.findViewById(R.id.ad_call_to_action)
        var xyNativeAdView: XYNativeAdView = itemView.findViewById(R.id.native_ad_container1)
        var adDescView1: TextView = itemView.findViewById(R.id.tv_ad_desc1)
        var adTagView1: View = itemView.findViewById(R.id.viewAdTag1)
        var atNativeView: ATNativeView? = itemView.findViewById(R.id.native_ad_view)
        var selfRenderView: View? = itemView.findViewById(R.id.native_selfrender_view)

        /**
         * Card height uses a 0.5625 width to height ratio over half the screen width less 40dp.
         * Example: at 1080 px and 3x density the width is (1080 - 120) / 2 = 480 and the height is
         * 480 / 0.5625 = 853.
         */
        init {
            val screenWidth = ScreenUtils2.getScreenWidth(itemView.context)
            val dpToPx = DensityUtils.dpToPx(itemView.context, 40f)
            val width = (screenWidth - dpToPx) / 2
            val height = (width / 0.5625).toInt()
            adContainer.layoutParams.height = height
            xyNativeAdView.layoutParams.height = height
        }
    }

    /** Banner 单页广告 */
    inner class TemplateBannerAdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Created in bindItem, and destroyed in onViewRecycled or on the next bind.
         */
        var adBannerProxy: AdBannerViewProxy? = null
        var adLayout: ConstraintLayout = itemView.findViewById(R.id.clNormalAd)
        var adCardView: CardView = itemView.findViewById(R.id.cv_ad_container)
    }

    /** Banner 轮播图 ViewHolder */
    inner class TemplateBannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var currentPage = 0
        val indicatorLayout: LinearLayout = itemView.findViewById(R.id.indicator)
        val bannerLayout: BannerLayout = itemView.findViewById(R.id.bannerLayout)
        /**
         * Rebuilt on each initBanner call, one view per page; the page-change listener receives
         * this holder.
         */
        val indicatorViews = ArrayList<ImageView>()

        /**
         * Row height is half the screen width less 32dp, the same width that template cards use.
         * Example: 1080 px at 3x gives (1080 - 96) / 2 = 492.
         */
        init {
            val screenWidth = ScreenUtils2.getScreenWidth(itemView.context)
            val spacingPx = DensityUtils.dpToPx(itemView.context, 32f)
            val rowHeight = (screenWidth - spacingPx) / 2
            itemView.layoutParams.height = rowHeight
        }

        /**
         * Does nothing when toolsConfig is null or empty, which leaves any earlier carousel as it
         * was.
         */
        fun initBanner(context: Context, bannerData: AppModelConfig) {
            if (!bannerData.toolsConfig.isNullOrEmpty()) {
                // Each tool entry becomes one page with its image, event type, event content and
                // id.
                val bannerItemList = ArrayList<HomeBannerItem>()
                bannerData.toolsConfig.forEach {
                    bannerItemList.add(HomeBannerItem(it.image, it.eventType, it.eventContent, it.id))
                }
                val bannerStyle = BannerStyle(0)
                // Auto play restarts from page 0 on every bind.
                bannerLayout.setAutoPlay(true)
                    .setData(bannerItemList, bannerStyle)
                    .setCurrentItem(0)
                    .start()

                indicatorLayout.removeAllViews()
                indicatorViews.clear()
                // The first indicator starts selected and wider, at 12dp by 2dp, while the rest
                // are 6dp by 2dp; every indicator has 2dp margins on both sides.
                for (i in 0 until bannerItemList.size) {
                    val view = ImageView(context)
                    view.scaleType = ImageView.ScaleType.CENTER_CROP
                    val params = LinearLayout.LayoutParams(
                        ClickGuard.dpToPx(context, if (i == 0) 12 else 6),
                        ClickGuard.dpToPx(context, 2)
                    )
                    params.leftMargin = ClickGuard.dpToPx(context, 2)
                    params.rightMargin = ClickGuard.dpToPx(context, 2)
                    view.setImageResource(
                        if (i == 0)
                            R.drawable.home_banner_indicator_selected
                        else
                            R.drawable.home_banner_indicator_unselected
                    )
                    indicatorViews.add(view)
                    indicatorLayout.addView(view, params)
                }

                bannerLayout.setOnPageChangeListener(
                    BannerPageChangeListener(bannerItemList, this, context, this@TemplateAdapter)
                )
                // Page 0 is reported here because it is visible without any page change. The
                // exposure dedupe stops repeat binds from reporting it again.
                if (bannerItemList.size > 0) {
                    trackBannerExposure(bannerItemList[0], 0)
                }

                bannerLayout.setOnBannerClickListener(BannerCallback(this@TemplateAdapter, context))
            }
        }
    }

    /** Loading more（Lottie） ViewHolder */
    inner class TemplateLoadMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val lottieView: LottieAnimationView = itemView.findViewById(R.id.loading_view)

        /**
         * Resets and reloads loading.json on every bind, then loops it without end.
         */
        fun startLoading() {
            lottieView.apply {
                setProgress(0f)
                repeatCount = ValueAnimator.INFINITE
                setImageAssetsFolder("/")
                setAnimation("loading.json")
                playAnimation()
            }
        }
    }

    /** 话题 Topics ViewHolder（1~3 图） */
    inner class TemplateTopicsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val topicImage1: ImageFilterView = itemView.findViewById(R.id.iv_topic1)
        val titleView1: TextView = itemView.findViewById(R.id.tv_title1)
        val descView1: TextView = itemView.findViewById(R.id.tv_desc1)

        val topicImage2: ImageFilterView = itemView.findViewById(R.id.iv_topic2)
        val titleView2: TextView = itemView.findViewById(R.id.tv_title2)
        val descView2: TextView = itemView.findViewById(R.id.tv_desc2)

        val topicImage3: ImageFilterView = itemView.findViewById(R.id.iv_topic3)
        val titleView3: TextView = itemView.findViewById(R.id.tv_title3)
        val descView3: TextView = itemView.findViewById(R.id.tv_desc3)

        val clTopic1: ConstraintLayout = itemView.findViewById(R.id.cl_topic1)
        val clTopic2: ConstraintLayout = itemView.findViewById(R.id.cl_topic2)
        val clTopic3: ConstraintLayout = itemView.findViewById(R.id.cl_topic3)

        /**
         * Fills up to three slots from toolsConfig entries 0 to 2. Slot 3 is hidden first and
         * shown only when a third entry exists; slots 1 and 2 are updated only when their entry
         * exists.
         */
        fun bindTopics(pos: Int, itemData: AppModelConfig) {
            // topic 1
            itemData.toolsConfig?.getOrNull(0)?.let { topicData ->
                GlideUtils.loadSimple(topicImage1, topicData.image)
                titleView1.text = topicData.title ?: ""
                // The description is hidden unless it is non-empty.
                descView1.visibility = View.GONE
                topicData.desc?.takeIf { EmptyChecks.isNotEmpty(it) }?.let {
                    descView1.visibility = View.VISIBLE
                    descView1.text = it
                }
                // The click passes pos as it was at bind time, unlike template rows, which read
                // their position when tapped.
                clTopic1.setOnClickListener { topicView ->
                    onTopic1Click(this@TemplateAdapter, pos, itemData, topicData, topicView)
                }
            }
            // topic 2
            itemData.toolsConfig?.getOrNull(1)?.let { topicData ->
                GlideUtils.loadSimple(topicImage2, topicData.image)
                titleView2.text = topicData.title ?: ""
                descView2.visibility = View.GONE
                topicData.desc?.takeIf { EmptyChecks.isNotEmpty(it) }?.let {
                    descView2.visibility = View.VISIBLE
                    descView2.text = it
                }
                clTopic2.setOnClickListener { topicView ->
                    onTopic2Click(this@TemplateAdapter, pos, itemData, topicData, topicView)
                }
            }
            // topic 3
            clTopic3.visibility = View.GONE
            itemData.toolsConfig?.getOrNull(2)?.let { topicData ->
                clTopic3.visibility = View.VISIBLE
                GlideUtils.loadSimple(topicImage3, topicData.image)
                titleView3.text = topicData.title ?: ""
                descView3.visibility = View.GONE
                topicData.desc?.takeIf { EmptyChecks.isNotEmpty(it) }?.let {
                    descView3.visibility = View.VISIBLE
                    descView3.text = it
                }
                clTopic3.setOnClickListener { topicView ->
                    onTopic3Click(this@TemplateAdapter, pos, itemData, topicData, topicView)
                }
            }
        }

        private fun onTopic1Click(adapter: TemplateAdapter, position: Int, itemData: AppModelConfig, topicData: ModelConfig, v: View) {
            // A click for which ClickGuard.isTooFast(500) returns true is dropped; otherwise slot
            // index 0 is reported.
            if (!ClickGuard.isTooFast(500)) {
                adapter.clickListener?.onTopicClicked(position, 0, itemData, topicData)
            }
        }
        private fun onTopic2Click(adapter: TemplateAdapter, position: Int, itemData: AppModelConfig, topicData: ModelConfig, v: View) {
            // Same check as slot 1; reports slot index 1.
            if (!ClickGuard.isTooFast(500)) {
                adapter.clickListener?.onTopicClicked(position, 1, itemData, topicData)
            }
        }
        private fun onTopic3Click(adapter: TemplateAdapter, position: Int, itemData: AppModelConfig, topicData: ModelConfig, v: View) {
            // Same check as slot 1; reports slot index 2.
            if (!ClickGuard.isTooFast(500)) {
                adapter.clickListener?.onTopicClicked(position, 2, itemData, topicData)
            }
        }
    }

    /** 单图 TemplateTopicViewHolder */
    inner class TemplateTopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val topicImage: ImageFilterView = itemView.findViewById(R.id.iv_topic)

        /**
         * Loads the image of the first entry. With no entries the load is called with null and no
         * click listener is set.
         */
        fun bindTopic(pos: Int, itemData: AppModelConfig) {
            GlideUtils.loadSimple(topicImage, itemData.toolsConfig?.firstOrNull()?.image)
            itemData.toolsConfig?.firstOrNull()?.let { topicData ->
                itemView.setOnClickListener { topicView ->
                    onTopicItemClick(this@TemplateAdapter, pos, itemData, topicData, topicView)
                }
            }
        }

        private fun onTopicItemClick(adapter: TemplateAdapter, position: Int, itemData: AppModelConfig, topicData: ModelConfig, v: View) {
            // Clicks for which ClickGuard.isTooFast(500) returns true are dropped; otherwise slot
            // index 0 is reported.
            if (!ClickGuard.isTooFast(500)) {
                adapter.clickListener?.onTopicClicked(position, 0, itemData, topicData)
            }
        }
    }

    /** 模板 ViewHolder 基类 */
    abstract class TemplateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Inflated lazily by showGuide and dropped again when the guide is hidden.
         */
        private var guideView: View? = null

        /**
         * Half the screen width less 32dp. Kotlin runs initializers in declaration order, so this
         * value is ready before the init block below uses it.
         */
        private var itemWidth: Int = (
            (ScreenUtils2.getScreenWidth(itemView.context) - DensityUtils.dpToPx(itemView.context, 32f)) / 2
        )

        private val flagView: ImageView = itemView.findViewById(R.id.iv_template_flag)
        private val thumbView: ImageFilterView = itemView.findViewById(R.id.iv_player_thump)
        private val tagsView: View = itemView.findViewById(R.id.flow_tags)
        private val tagFlagView: ImageView = itemView.findViewById(R.id.iconTagFlag)
        private val tagProView: View = itemView.findViewById(R.id.iconTagPro)
        private val picIconView: ImageView = itemView.findViewById(R.id.iconPic)
        private val descView: TextView = itemView.findViewById(R.id.tv_des)
        private val usageView: TextView = itemView.findViewById(R.id.tv_usage)

        /**
         * Thumbnail height is itemWidth divided by the subclass ratio; for example, 492 / 0.75 =
         * 656. getAspectRatio runs inside the base constructor, so an override must not read
         * subclass fields, because they are not initialised yet.
         */
        init {
            val height = (itemWidth / getAspectRatio()).toInt()
            thumbView.layoutParams.height = height
        }

        @NonNull
        abstract fun getAspectRatio(): Float

        fun getFlagView(): ImageView = flagView
        fun getPicIconView(): ImageView = picIconView
        fun getTagFlagView(): ImageView = tagFlagView
        fun getTagProView(): View = tagProView
        fun getTagsView(): View = tagsView
        open fun getScaleType(): ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP
        fun getThumbView(): ImageFilterView = thumbView
        fun getDescView(): TextView = descView
        fun getUsageView(): TextView = usageView
        fun getItemWidth(): Int = itemWidth
        /**
         * Affects only later showGuide sizing; the thumbnail height set in init is not recomputed.
         */
        fun setItemWidth(itemWidth: Int) {
            this.itemWidth = itemWidth
        }

        /**
         * itemView must be a ConstraintLayout. The guide is sized to the thumbnail area, centred
         * by parent constraints, and added only when it has no parent, so repeat calls do not add
         * it twice.
         */
        fun showGuide(isShow: Boolean) {
            val layout = itemView as ConstraintLayout
            if (isShow) {
                if (guideView == null) {
                    guideView = LayoutInflater.from(layout.context)
                        .inflate(R.layout.library_widget_template_popup_window_guide, null)
                }
                val imageView = guideView?.findViewById<ImageView>(R.id.image)
                val itemHeight = itemWidth / getAspectRatio()
                val layoutParams = ConstraintLayout.LayoutParams(itemWidth, itemHeight.toInt()).apply {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }
                if (guideView?.parent == null) {
                    layout.addView(guideView, layoutParams)
                }

                GlideUtils.load(imageView, R.drawable.lorlavia_template_guide_pointer)
            } else if (guideView != null) {
                // Hiding removes the view and forgets it, so the next show inflates a fresh one.
                layout.removeView(guideView)
                guideView = null
            }
        }
    }

    /** 模板不同比例的 ViewHolder */
    class TemplateViewHolder_056(itemView: View) : TemplateViewHolder(itemView) {
        /**
         * Thumbnail height is the width divided by 0.5625, so the card is taller than it is wide.
         */
        override fun getAspectRatio(): Float = 0.5625f
    }
    class TemplateViewHolder_067(itemView: View) : TemplateViewHolder(itemView) {
        override fun getAspectRatio(): Float = 0.67f
    }
    class TemplateViewHolder_075(itemView: View) : TemplateViewHolder(itemView) {
        override fun getAspectRatio(): Float = 0.75f
    }
    class TemplateViewHolder_085(itemView: View) : TemplateViewHolder(itemView) {
        override fun getAspectRatio(): Float = 0.85f
    }
    /**
     * Used for ratios from 0.92 to 1.001, where CENTER_CROP fills the square.
     */
    class TemplateViewHolder_100(itemView: View) : TemplateViewHolder(itemView) {
        override fun getAspectRatio(): Float = 1.0f
    }
    /**
     * Templates wider than square share the square cell but use CENTER_INSIDE, so the whole image
     * fits with empty space above and below.
     */
    class TemplateViewHolder_101(itemView: View) : TemplateViewHolder(itemView) {
        override fun getAspectRatio(): Float = 1.0f
        override fun getScaleType(): ImageView.ScaleType = ImageView.ScaleType.CENTER_INSIDE
    }
}
