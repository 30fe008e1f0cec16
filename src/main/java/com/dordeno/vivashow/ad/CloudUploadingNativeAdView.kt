/*
 * Renders one native ad into a single inflated layout whose title, description, icon and
 * call-to-action views are shared by the TopOn, Xy and AdMob ad networks. A caller first picks a
 * network with one show*Layout method, which takes the other networks' media views out of the view
 * hierarchy. The caller then passes the loaded ad and that network's ad container to the matching
 * set method. Each set method fills the shared views from the ad and hides the ones that have no
 * data. It then registers those views with the network's SDK so the SDK can track impressions and
 * clicks.
 */
package com.dordeno.vivashow.ad

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeImageView
import com.anythink.nativead.api.ATNativeMaterial
import com.anythink.nativead.api.ATNativePrepareExInfo
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.dordeno.vivashow.base.R
import com.dordeno.vivashow.base.databinding.AdCloudUploadingNativeViewBinding
import com.dordeno.vivashow.wiget.MutiImageView
import com.dordeno.xiaoying.ads.xyads.ads.natived.NativeAdHolder
import com.dordeno.xiaoying.ads.xyads.ads.natived.XYNativeAdView
import app.util.BuildFlags
import app.util.DensityUtils
import app.glide.GlideUtils

class CloudUploadingNativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The layout is inflated with this view as its parent, so its children become direct children
     * of this ConstraintLayout; that is why removeView on this instance detaches binding views in
     * the show methods.
     */
    private val binding = AdCloudUploadingNativeViewBinding.inflate(LayoutInflater.from(context), this)

    init {
        setBackgroundResource(R.drawable.mast_cloud_uploading_ad_shape_bg)
    }

    /**
     * Keeps the Xy media view and the sound toggle. The other networks' views are removed
     * outright, not hidden, and nothing here adds them back, so an instance keeps only the first
     * layout chosen.
     */
    fun showXyLayout() {
        removeView(binding.admobMediaView)
        binding.xyNativeAdMv.visibility = View.VISIBLE
        binding.switchSoundButton.visibility = View.VISIBLE
        removeView(binding.toponNativeAdMv)
        removeView(binding.adOptionsView)
        removeView(binding.maxMediaView)
    }

    /**
     * TopOn variant: toponNativeAdMv is the only network-specific view left; the sound toggle goes
     * too, since only the Xy path binds it.
     */
    fun showTopOnLayout() {
        removeView(binding.admobMediaView)
        removeView(binding.xyNativeAdMv)
        removeView(binding.switchSoundButton)
        binding.toponNativeAdMv.visibility = View.VISIBLE
        removeView(binding.adOptionsView)
        removeView(binding.maxMediaView)
    }

    /**
     * AdMob variant: admobMediaView is kept and every other network's view is removed.
     */
    fun showAdmobLayout() {
        binding.admobMediaView.visibility = View.VISIBLE
        removeView(binding.xyNativeAdMv)
        removeView(binding.switchSoundButton)
        removeView(binding.toponNativeAdMv)
        removeView(binding.adOptionsView)
        removeView(binding.maxMediaView)
    }

    /**
     * Alternate variant: all four views above are removed, and adOptionsView is shown together
     * with maxMediaView.
     */
    fun showAltLayout() {
        removeView(binding.admobMediaView)
        removeView(binding.xyNativeAdMv)
        removeView(binding.switchSoundButton)
        removeView(binding.toponNativeAdMv)

        binding.adOptionsView.visibility = View.VISIBLE
        binding.maxMediaView.visibility = View.VISIBLE
    }

    // Reads every field of the material; only called when the debug flags are on
    private fun logAdMaterial(adMaterial: ATNativeMaterial) {
        when (adMaterial.adType) {
            "1" -> {
                adMaterial.videoDuration
            }

            "2" -> {}
        }
        adMaterial.nativeType
        adMaterial.toString()

        adMaterial.title
        adMaterial.descriptionText
        adMaterial.nativeType
        adMaterial.adMediaView?.toString()
        adMaterial.adIconView?.toString()
        adMaterial.iconImageUrl
        adMaterial.mainImageUrl
        adMaterial.mainImageWidth
        adMaterial.mainImageHeight
        adMaterial.videoWidth
        adMaterial.videoHeight
        adMaterial.appPrice
        adMaterial.appCommentNum
        adMaterial.callToActionText
        adMaterial.starRating
        adMaterial.videoUrl
        adMaterial.adChoiceIconUrl
        adMaterial.adFrom
        adMaterial.imageUrlList?.toString()
        adMaterial.networkInfoMap?.toString()
        adMaterial.adAppInfo?.toString()
        adMaterial.nativeAdInteractionType
        adMaterial.videoDuration
        adMaterial.advertiserName
        adMaterial.nativeType
        adMaterial.adType
        adMaterial.nativeCustomVideo?.toString()
        adMaterial.adLogo?.toString()
        adMaterial.nativeExpressWidth
        adMaterial.nativeExpressHeight
    }

    fun setTopOnNativeView(atNative: ATNative, nativeAdView: ATNativeAdView) {
        // Returns without touching any view when no ad has been fetched yet.
        val atNativeAd = atNative.nativeAd?:return
        // The listener is attached before render and prepare so that impression and click
        // callbacks reach AdEventListener.
        atNativeAd.setNativeEventListener(AdEventListener())
        // Express ads draw their own content: the ad is rendered with no custom layout and
        // prepared with no info, so the shared title, icon and CTA views stay unfilled.
        if (atNativeAd.isNativeExpress) {
            atNativeAd.renderAdContainer(nativeAdView, null)
            atNativeAd.prepare(nativeAdView, null)
            return
        }

        // Maps the shared views onto TopOn's asset slots; if adMaterial is null, these four are
        // all the SDK receives and no click view list is set.
        val prepareInfo = ATNativePrepareExInfo()
        prepareInfo.titleView = binding.adAppTitle
        prepareInfo.descView = binding.adAppDesc
        prepareInfo.iconView = binding.adAppIcon
        prepareInfo.ctaView = binding.adCallToAction
        // These views count as ad clicks; the media view or image chosen below is appended to this
        // list.
        val onMyViews = arrayListOf<View>(
            binding.adAppTitle,
            binding.adAppDesc,
            binding.adAppIcon,
            binding.adCallToAction,
            binding.toponNativeAdMv
        )

        atNativeAd.adMaterial?.let { adMaterial ->
            if (BuildFlags.isDebug || BuildFlags.isLogEnabled) {
                logAdMaterial(adMaterial)
            }

            if (adMaterial.title.isNullOrEmpty()) {
                binding.adAppTitle.visibility = INVISIBLE
            } else {
                binding.adAppTitle.visibility = View.VISIBLE
                binding.adAppTitle.text = adMaterial.title
            }

            if (adMaterial.descriptionText.isNullOrEmpty()) {
                binding.adAppDesc.visibility = INVISIBLE
            } else {
                binding.adAppDesc.visibility = View.VISIBLE
                binding.adAppDesc.text = adMaterial.descriptionText
            }

            // Icon sources are tried in order: an ImageView supplied by the material (its drawable
            // is copied), then iconImageUrl loaded through Glide. If neither exists, the icon is
            // hidden with GONE, while title and description keep their space with INVISIBLE.
            if (adMaterial.adIconView != null && adMaterial.adIconView is ImageView) {
                binding.adAppIcon.visibility = View.VISIBLE
                binding.adAppIcon.setImageDrawable((adMaterial.adIconView as ImageView).drawable)
            } else {
                if (adMaterial.iconImageUrl.isNullOrEmpty()) {
                    binding.adAppIcon.visibility = View.GONE
                } else {
                    binding.adAppIcon.visibility = View.VISIBLE
                    GlideUtils.loadSimple(binding.adAppIcon, adMaterial.iconImageUrl)
                }
            }

            // Both null and empty text fall back to "Go": null gives "Go", "" gives "Go", and
            // "Install" stays "Install".
            binding.adCallToAction.text = adMaterial.callToActionText?.ifEmpty { "Go" } ?: "Go"

            // Cleared first so a previous ad's media does not stay under the new one.
            binding.toponNativeAdMv.removeAllViews()
            val mediaView = adMaterial.getAdMediaView(binding.toponNativeAdMv)
            if (mediaView != null) {
                // Android refuses to add a view that already has a parent, so the SDK-supplied
                // view is detached from its old parent first.
                if (mediaView.parent != null) {
                    (mediaView.parent as ViewGroup).removeView(mediaView)
                }
                binding.toponNativeAdMv.addView(mediaView)
                onMyViews.add(mediaView)
            } else if (!adMaterial.imageUrlList.isNullOrEmpty()) {
                // With no media view, several image URLs get a MutiImageView sized MATCH_PARENT by
                // WRAP_CONTENT (-1, -2) and given the main image size; a single mainImageUrl gets
                // an ATNativeImageView instead.
                val moreImageView = MutiImageView(context)
                moreImageView.setImageList(
                    adMaterial.imageUrlList,
                    adMaterial.mainImageWidth,
                    adMaterial.mainImageHeight
                )
                prepareInfo.mainImageView = moreImageView
                binding.toponNativeAdMv.addView(moreImageView, FrameLayout.LayoutParams(-1, -2))
                onMyViews.add(moreImageView)
            } else if (!adMaterial.mainImageUrl.isNullOrEmpty()) {
                val imageView = ATNativeImageView(context)
                imageView.setImage(adMaterial.mainImageUrl)
                binding.toponNativeAdMv.addView(imageView)
                prepareInfo.mainImageView = imageView
                onMyViews.add(imageView)
            }


            // Only the CTA counts as a creative click view, while clickViewList covers every view
            // gathered in onMyViews.
            val creativeViewList = arrayOf(binding.adCallToAction)
            prepareInfo.creativeClickViewList = creativeViewList.toList()

            prepareInfo.clickViewList = onMyViews

            // The ad choice badge is 40x10 dp, converted to pixels for the screen density and
            // pinned to the top-end corner.
            val layoutParams = FrameLayout.LayoutParams(
                DensityUtils.dpToPx(40f),
                DensityUtils.dpToPx(10f)
            )
            layoutParams.gravity = Gravity.TOP or Gravity.END
            prepareInfo.setChoiceViewLayoutParams(layoutParams)
        }

        // This view is passed as the custom layout rendered into nativeAdView; prepare runs
        // afterwards with prepareInfo, which wires clicks to the views set above.
        atNativeAd.renderAdContainer(nativeAdView, this)
        atNativeAd.prepare(nativeAdView, prepareInfo)
    }

    fun setXyNativeView(nativeAd: NativeAdHolder, nativeAdView: XYNativeAdView) {
        // Xy path: text comes straight from adInfo, and empty title or description hides its view
        // with INVISIBLE.
        val adInfo = nativeAd.adInfo

        if (adInfo.title.isEmpty()) {
            binding.adAppTitle.visibility = INVISIBLE
        } else {
            binding.adAppTitle.text = adInfo.title
        }

        if (adInfo.desc.isEmpty()) {
            binding.adAppDesc.visibility = INVISIBLE
        } else {
            binding.adAppDesc.text = adInfo.desc
        }
        // The icon is always hidden, because no icon is read from adInfo.
        binding.adAppIcon.visibility = View.GONE

        // Empty CTA text becomes "Go".
        binding.adCallToAction.text = adInfo.ctaText.ifEmpty { "Go" }

        // The asset views, media view and sound toggle are all registered before setNativeAd,
        // which runs last.
        nativeAdView.apply {
            setHeadlineView(binding.adAppTitle)
            setBodyView(binding.adAppDesc)
            setIconView(binding.adAppIcon)
            setMediaView(binding.xyNativeAdMv)
            setMediaMute(binding.switchSoundButton,false)
            setCallToActionView(binding.adCallToAction)
            setNativeAd(nativeAd)
        }
    }

    fun setAdmobNativeData(nativeAd: NativeAd, nativeAdView: NativeAdView) {
        // AdMob path: the asset views are registered with NativeAdView before any data is filled,
        // and setNativeAd is called only at the end.
        nativeAdView.apply {
            setMediaView(binding.admobMediaView)
            setHeadlineView(binding.adAppTitle)
            setBodyView(binding.adAppDesc)
            setIconView(binding.adAppIcon)
            setCallToActionView(binding.adCallToAction)
        }

        // The headline is assigned without a check; body, icon and call-to-action each hide their
        // view with INVISIBLE when missing.
        binding.adAppTitle.text = nativeAd.headline
        if (nativeAd.body.isNullOrEmpty()) {
            binding.adAppDesc.visibility = INVISIBLE
        } else {
            binding.adAppDesc.text = nativeAd.body
        }

        if (nativeAd.icon == null) {
            binding.adAppIcon.visibility = INVISIBLE
        } else {
            binding.adAppIcon.setImageDrawable(nativeAd.icon?.drawable)
        }

        if (nativeAd.callToAction == null) {
            binding.adCallToAction.visibility = INVISIBLE
        } else {
            binding.adCallToAction.text = nativeAd.callToAction
        }

        // Media content is attached only when the ad provides it.
        nativeAd.mediaContent?.let {
            binding.admobMediaView.setMediaContent(it)
        }

        nativeAdView.setNativeAd(nativeAd)
    }
}
