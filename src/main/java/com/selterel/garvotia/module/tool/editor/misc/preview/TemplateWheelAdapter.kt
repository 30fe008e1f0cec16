/*
 * Drives a RecyclerView list of video templates mixed with native ad cards and banner ad cards,
 * with view types and the interaction-ad flag coming from the base adapter. The ad loaders get
 * listeners built here, and those listeners fill the matching holders once an ad arrives. Each
 * template row reads the liked-templates Room table on an IO coroutine and then sets the like
 * label and icon on the main thread. The like button toggles that same table and tells an optional
 * click listener. When interaction ad slots are enabled, afterNotifyData removes entries from a
 * caller's list as it walks the interaction positions.
 */
package com.selterel.garvotia.module.tool.editor.misc.preview

import android.database.sqlite.SQLiteConstraintException
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeEventListener
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.card.MaterialCardView
import com.dordeno.vivashow.ad.AdEventReporter
import com.dordeno.vivashow.ad.BannerAdListener
import com.dordeno.vivashow.ad.NativeAdLoader
import com.dordeno.vivashow.lib.ad.revenue.AdRevenueCalculator
import com.dordeno.vivashow.lib.ad.utils.AdInfoConverter
import com.dordeno.xiaoying.ads.xyads.ads.natived.NativeAdHolder
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.selterel.garvotia.module.tool.editor.R
import com.selterel.garvotia.module.tool.editor.misc.room.TemplateDatabase
import com.vungle.ads.BannerView
import likes.LikedTemplate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TemplateWheelAdapter : TemplateBaseAdapter<VidTemplate>() {

    /**
     * Stays null until setClickListener is called; while null, like toggles still change the row
     * and the table but notify nobody.
     */
    private var clickListener : TemplateClickListener? = null

    fun setClickListener(listener : TemplateClickListener) {
        this.clickListener = listener
    }

    /**
     * Both callbacks run on the main thread right after the icon and label switch, and before the
     * database insert or delete.
     */
    interface TemplateClickListener {
        fun onLike(template: VidTemplate)
        fun onUnlike(template: VidTemplate)
    }

    class BannerAdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adContainer :FrameLayout = itemView.findViewById(R.id.ad_container)
    }

    /**
     * The views typed as nullable may be absent from the inflated layout. The non-null ones must
     * exist there, or building the holder throws.
     */
    class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adRootView: View? = itemView.findViewById(R.id.native_ad_root)
        val fbAdMediaView: MediaView = itemView.findViewById(R.id.template_wheel_ad_view)
        val fbAdView: NativeAdView = itemView.findViewById(R.id.fb_native_ad_view)
        val xyAdView: MaterialCardView = itemView.findViewById(R.id.xy_native_ad_card)
        val xyAdMediaView: MediaView = itemView.findViewById(R.id.xy_native_ad_media)
        val xyNativeAdView: View = itemView.findViewById(R.id.xy_native_ad_view)

        val anyThinkAdView: ATNativeAdView? = itemView.findViewById(R.id.anythink_card)
        val anyThinkMediaView: View? = itemView.findViewById(R.id.anythink_media)
        val anyThinkDefaultMediaView: FrameLayout? = itemView.findViewById(R.id.anythink_media_default)
    }


    class TemplateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cover : ImageView = itemView.findViewById(R.id.template_cover)
        var title : TextView = itemView.findViewById(R.id.template_title_view)
        var desc : TextView = itemView.findViewById(R.id.template_desc_view)
        var likeBtn : LinearLayout = itemView.findViewById(R.id.like_btn)
        var likeIconView : ImageView = itemView.findViewById(R.id.like_icon_view)
        var likeCountView : TextView = itemView.findViewById(R.id.like_count_view)
        var packTag : MaterialCardView = itemView.findViewById(R.id.premium_tag)

    }

    /**
     * Any other value from the base class is reported as TEMPLATE_VIEW_TYPE, so callers of this
     * method only ever see the three known types.
     */
    override fun getItemViewType(position: Int): Int {
        return when(val type: Int = super.getItemViewType(position)) {
            TEMPLATE_BANNER_VIEW_TYPE,
            TEMPLATE_AD_VIEW_TYPE,
            TEMPLATE_VIEW_TYPE -> type
            else -> {
                TEMPLATE_VIEW_TYPE
            }
        }
    }

    override fun onExposure(position: Int) {
        // Out-of-range positions such as -1 or itemCount return before getItem is reached.
        if (position < 0 || position >= itemCount) {
            return
        }
        val vidTemplate = getItem(position)

        when (getItemViewType(position)) {
            TEMPLATE_AD_VIEW_TYPE -> {
            }
            TEMPLATE_BANNER_VIEW_TYPE -> {
            }
            TEMPLATE_VIEW_TYPE -> {

            }

        }

    }

    /**
     * Listener that puts a loaded native ad into the given [AdViewHolder].
     */
    fun createNativeAdListener(holder: RecyclerView.ViewHolder): NativeAdLoader.OnAdLoadListener {
        // The holder passed in must be an AdViewHolder, or the cast throws when the callback
        // fires.
        return object : NativeAdLoader.OnAdLoadListener {
            override fun onAdLoadFailed() {
                (holder as AdViewHolder).adRootView?.visibility = View.GONE
            }

            /**
             * Each non-null ad is shown on its own, so if several arrive together, each of their
             * views is made visible in the same card.
             */
            override fun onAdLoaded(nativeAd: NativeAd?, xyNativeAd: NativeAdHolder?, atNative: ATNative?) {
                val adHolder = holder as AdViewHolder
                if (nativeAd != null) {
                    showAdmobNativeAd(nativeAd, adHolder)
                }
                if (xyNativeAd != null) {
                    showXyNativeAd(xyNativeAd, adHolder)
                }
                if (atNative != null) {
                    showAnyThinkNativeAd(atNative, adHolder)
                }
            }
        }
    }

    /**
     * Listener that puts a loaded banner into the container of the given [BannerAdViewHolder].
     */
    fun createBannerAdListener(holder: RecyclerView.ViewHolder): BannerAdListener {
        // Each handler clears the container before adding the new view, so a later load replaces
        // the banner instead of stacking a second one.
        return object : BannerAdListener("preview_banner") {
            override fun onAnyThinkBannerLoaded(adView: ATBannerView) {
                (holder as BannerAdViewHolder).adContainer.removeAllViews()
                holder.adContainer.addView(adView)
            }

            override fun onBannerViewLoaded(adView: View) {
                (holder as BannerAdViewHolder).adContainer.removeAllViews()
                holder.adContainer.addView(adView)
            }

            override fun onAdManagerBannerLoaded(adView: AdManagerAdView) {
                (holder as BannerAdViewHolder).adContainer.removeAllViews()
                holder.adContainer.addView(adView)
            }

            override fun onVungleBannerLoaded(vungleAdView: BannerView) {
            }
        }
    }

    private fun showAdmobNativeAd(nativeAd: NativeAd, holder: AdViewHolder) {
        // The media view is registered on the NativeAdView before setNativeAd, so the ad's media
        // is bound to that view when the ad is set.
        holder.fbAdView.mediaView = holder.fbAdMediaView
        holder.fbAdView.setNativeAd(nativeAd)
        holder.fbAdMediaView.visibility = View.VISIBLE
        holder.fbAdView.visibility = View.VISIBLE
    }

    private fun showXyNativeAd(xyNativeAd: NativeAdHolder, holder: AdViewHolder) {
        holder.xyAdMediaView.visibility = View.VISIBLE
        holder.xyAdView.visibility = View.VISIBLE
    }

    private fun showAnyThinkNativeAd(atNative: ATNative, holder: AdViewHolder) {
        // Returns without showing anything if the ATNative holds no ad yet, or if the layout has
        // no anythink_card.
        val nativeAd = atNative.nativeAd ?: return
        val adView = holder.anyThinkAdView ?: return
        nativeAd.setNativeEventListener(object : ATNativeEventListener {
            override fun onAdClicked(view: ATNativeAdView, atAdInfo: ATAdInfo) {
                // A click is reported with fixed source, format and origin tags plus the placement
                // id taken from the ad info.
                val map = HashMap<String, String>()
                map["ad_source"] = "topon"
                map["ad_format"] = "native"
                map["from"] = "list_native"
                map["adunit"] = atAdInfo.placementId
                AdEventReporter.reportAdClick(map, null)
            }

            override fun onAdImpressed(view: ATNativeAdView, atAdInfo: ATAdInfo) {
                // The AnyThink info is converted once, and that converted info is used both to
                // record revenue and to fill every value in the impression map.
                val adInfo = AdInfoConverter.convert(atAdInfo)
                AdRevenueCalculator().recordRevenue(adInfo, 0)
                val map = HashMap<String, String>()
                map["ad_value_support"] = adInfo.adValueSupport.toString()
                map["ad_unit_id"] = adInfo.adUnitId
                map["result_platform"] = adInfo.resultPlatform
                map["platform"] = adInfo.platform
                map["display_type"] = "0"
                map["placement"] = "preview_native"
                map["value"] = adInfo.adValue
                map["currencyCode"] = adInfo.currencyCode
                map["precisionType"] = adInfo.precisionType
                map["response_ad_id"] = adInfo.responseAdId
                AdEventReporter.reportAdImpression(map, adInfo)
            }

            override fun onAdVideoEnd(view: ATNativeAdView) {
            }

            override fun onAdVideoProgress(view: ATNativeAdView, progress: Int) {
            }

            override fun onAdVideoStart(view: ATNativeAdView) {
            }
        })
        // The card is made visible, then the ad is rendered into it, then prepared; this order
        // attaches the event listener before the view is shown.
        adView.visibility = View.VISIBLE
        nativeAd.renderAdContainer(adView, null)
        nativeAd.prepare(adView, null)
    }

    fun setHolderData(holder: TemplateViewHolder, template: VidTemplate) {
        // The click listener is set again on every bind, so it always refers to the template
        // currently bound to the holder.
        holder.likeBtn.setOnClickListener {
            dealLikeClick(holder, template)
        }
        // show whether the template is already stored as liked
        CoroutineScope(Dispatchers.IO).launch {
            // A non-null row for this ttid means the template is liked; the label and the icon are
            // both chosen from this single lookup.
            val liked = TemplateDatabase.getInstance().likedTemplateDao().query(template.ttid)
            withContext(Dispatchers.Main) {
                holder.likeCountView.text = holder.likeCountView.context.getString(
                    if (liked != null) R.string.str_liked else R.string.str_like
                )
                holder.likeIconView.setImageResource(
                    if (liked != null) R.drawable.mast_general_liked_default_40
                    else R.drawable.mast_general_like_default_40
                )
            }
        }
    }

    /**
     * Toggles the liked state of [template]: removes it from the liked table if present, otherwise stores it.
     */
    private fun dealLikeClick(holder: TemplateViewHolder, template: VidTemplate) {
        CoroutineScope(Dispatchers.IO).launch {
            // The current liked state is read from the table on the IO thread, and that row
            // decides whether this click is a like or an unlike.
            val likedData = TemplateDatabase.getInstance().likedTemplateDao().query(template.ttid)
            if (likedData == null) {
                // A template with a null or empty ttid cannot be stored, so it is not shown as liked.
                if (template.ttid.isNullOrEmpty()) return@launch
                // The row switches to liked and the listener is told before the insert runs, so
                // the display does not wait on the database write.
                withContext(Dispatchers.Main) {
                    holder.likeIconView.setImageResource(R.drawable.mast_general_liked_default_40)
                    holder.likeCountView.text = "Liked"
                    clickListener?.onLike(template)
                }
                try {
                    // The stored row holds the ttid, the template itself, its publish time and the
                    // current time in milliseconds.
                    TemplateDatabase.getInstance().likedTemplateDao().insert(
                        LikedTemplate(
                            template.ttid ?: "",
                            template,
                            template.publishtime,
                            System.currentTimeMillis()
                        )
                    )
                } catch (e: SQLiteConstraintException) {
                    // the template is already stored as liked
                }
            } else {
                // The row switches back to unliked and the listener is told first. The delete of
                // the row read above then runs in its own IO coroutine.
                withContext(Dispatchers.Main) {
                    holder.likeIconView.setImageResource(R.drawable.mast_general_like_default_40)
                    holder.likeCountView.text = "Like"
                    clickListener?.onUnlike(template)
                }
                CoroutineScope(Dispatchers.IO).launch {
                    TemplateDatabase.getInstance().likedTemplateDao().delete(likedData)
                }
            }
        }
    }

    fun setDataList(vidTemplates:MutableList<VidTemplate>?) {
        // Passes the list, or null, straight to the base adapter's setTemplates.
        super.setTemplates(vidTemplates)
    }

    fun addInteractAdHolder() {
        // Sets the flag shared with the base adapter, then refreshes the whole list, since
        // positions can shift once interaction slots exist.
        mHasInteractAdEnable = true
        notifyDataSetChanged()
    }


    /**
     * 保证原列表size == 结果size，不影响原有逻辑
     */
    fun afterNotifyData(containsInteractionTmps : MutableList<VidTemplate>) {
        // Leaves the list untouched when interaction slots are off or the list is empty.
        if (!mHasInteractAdEnable || containsInteractionTmps.isEmpty()) {
            return
        }
        // originIndex tracks the position in the caller's list. getOriginItemCount is the count at
        // which the walk stops.
        var originIndex = 0
        val originSize = getOriginItemCount()
        for (i in containsInteractionTmps.indices) {
            if (needInteractAdHolder(i)) {
                //当前位置补位的“骗子”，暂时忽略，后续播放卡片可能消失，但是先保证多出来的这个item不影响原有显示
                if (originIndex >= containsInteractionTmps.size) {
                    continue
                }
                // Removing at originIndex and then stepping back means the increment below leaves
                // originIndex in place, so the element that slid into that slot is checked next.
                containsInteractionTmps.removeAt(originIndex)
                originIndex--
            }
            originIndex++
            if (originIndex >= originSize) {
                break
            }
        }
    }

    inner class InteractAdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mContainerView = itemView.findViewById(R.id.ad_root_container) as FrameLayout
        init {
            itemView.setOnClickListener {
                //透出广告接口，暂时为null，用于占位。
            }
        }

        /**
         * The work is posted to mContainerView, so it runs later on the UI thread, after the
         * current bind call has returned.
         */
        fun bindData(data: VidTemplate?) {
            mContainerView.post {
               //透出广告接口
            }
        }
    }
}
