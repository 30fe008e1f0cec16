/*
 * Renders a TopOn native ad material into a caller-supplied layout. bindSelfRenderView first logs
 * the material, then fills the title, description, icon and CTA views, hiding any slot whose data
 * is empty. It then sizes and fills the media container and registers every shown view on an
 * ATNativePrepareInfo as a click target. The media area takes the SDK media view first, then a
 * multi-image view when more than one URL exists, then a single image, and otherwise it is hidden.
 * dipToPx supplies all dp-to-pixel sizes, and logMaterialDetails only reads the material's
 * getters.
 */
package com.dordeno.vivashow.utils

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.anythink.nativead.api.ATNativeImageView
import com.anythink.nativead.api.ATNativeMaterial
import com.anythink.nativead.api.ATNativePrepareExInfo
import com.anythink.nativead.api.ATNativePrepareInfo
import com.dordeno.vivashow.base.R
import com.dordeno.vivashow.wiget.MutiImageView

object TopOnNativeSelfRenderUtil {
    const val TAG = "TopOnNativeSelfRenderUtil"

    /**
     * 绑定自渲染视图
     * @param context Context
     * @param adMaterial AdMaterial
     * @param selfRenderView View
     * @param nativePrepareInfo ATNativePrepareInfo
     */
    fun bindSelfRenderView(
        context: Context, adMaterial: ATNativeMaterial, selfRenderView: View,
        nativePrepareInfo: ATNativePrepareInfo?,
    ) {
        // This runs before any view is touched, so every getter of the material is read once here,
        // before binding starts.
        logMaterialDetails(adMaterial)
        // 获取或创建 ATNativePrepareInfo
        val prepareInfo = nativePrepareInfo ?: ATNativePrepareInfo()

        // selfRenderView must contain all five ids below. These views are used without null
        // checks, so a layout missing one fails at its first use. When nativePrepareInfo was null,
        // the registrations below go to a new object that the caller does not receive.
        val titleView = selfRenderView.findViewById<TextView>(R.id.native_ad_title)
        val descView = selfRenderView.findViewById<TextView>(R.id.native_ad_desc)
        val ctaView = selfRenderView.findViewById<TextView>(R.id.native_ad_install_btn)
        val iconLayout = selfRenderView.findViewById<FrameLayout>(R.id.native_ad_image)
        val mediaLayout: FrameLayout =
            selfRenderView.findViewById<FrameLayout>(R.id.native_ad_content_image_area)

        // 用于收集需要点击的视图
        val clickViews = mutableListOf<View>()

        // 设置广告标题
        val adTitle = adMaterial.getTitle()
        // Empty or null text hides the view with GONE and leaves it out of both prepareInfo and
        // the click list. The same rule applies to the description and the CTA.
        if (!TextUtils.isEmpty(adTitle)) {
            titleView.setText(adTitle)
            prepareInfo.setTitleView(titleView)
            clickViews.add(titleView)
            titleView.visibility = View.VISIBLE
        } else {
            titleView.visibility = View.GONE
        }

        // 设置广告描述
        val adDesc = adMaterial.getDescriptionText()
        if (!TextUtils.isEmpty(adDesc)) {
            descView.setText(adDesc)
            prepareInfo.setDescView(descView)
            clickViews.add(descView)
            descView.visibility = View.VISIBLE
        } else {
            descView.visibility = View.GONE
        }

        // 设置广告图标
        runCatching {
            // runCatching swallows any exception in this block, so the rest of the binding still
            // runs, with the icon area left in whatever state it had reached.
            val adIconView = adMaterial.getAdIconView()
            val iconUrl = adMaterial.getIconImageUrl()
            // Clearing first keeps a rebound view from stacking a second icon on top of the
            // previous ad's icon.
            iconLayout.removeAllViews()
            val atNativeImageView = ATNativeImageView(context)

            // An SDK-provided icon view wins over the icon URL. With neither, INVISIBLE is used,
            // which unlike GONE keeps the icon's space in the layout.
            if (adIconView != null) {
                iconLayout.addView(adIconView)
                prepareInfo.setIconView(adIconView)
                clickViews.add(adIconView)
                iconLayout.visibility = View.VISIBLE
            } else if (!TextUtils.isEmpty(iconUrl)) {
                iconLayout.addView(atNativeImageView)
                atNativeImageView.setImage(iconUrl)
                prepareInfo.setIconView(atNativeImageView)
                clickViews.add(atNativeImageView)
                iconLayout.visibility = View.VISIBLE
            } else {
                iconLayout.visibility = View.INVISIBLE
            }
        }

        // 设置 CTA 按钮
        val ctaText = adMaterial.getCallToActionText()
        if (!TextUtils.isEmpty(ctaText)) {
            ctaView.setText(ctaText)
            prepareInfo.setCtaView(ctaView)
            clickViews.add(ctaView)
            ctaView.visibility = View.VISIBLE
        } else {
            ctaView.visibility = View.GONE
        }

        // ========== 重点：处理广告主图/视频 ==========
        val mainImageView: View? = adMaterial.getAdMediaView(mediaLayout)

        // 获取图片信息
        val imageHeight = adMaterial.getMainImageHeight()
        val imageWidth = adMaterial.getMainImageWidth()

        // 定义基础尺寸 (dp转px)
        val baseWidth = dipToPx(context, 140f)

        // 获取当前屏幕宽度作为最大允许宽度 (减去左右padding)
        val screenWidth = context.getResources().getDisplayMetrics().widthPixels
        // Example at density 2.75 on a 1080 px wide screen: dipToPx gives 385 for the 140 dp base
        // width and 44 for 16 dp, so maxAllowedWidth is 1036.
        val maxAllowedWidth = screenWidth - dipToPx(context, 16f)

        // 准备容器布局参数
        val finalLayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )

        // Both branches choose params by aspect. An image strictly wider than tall fills the width
        // and scales its height to maxAllowedWidth. Otherwise, squares included, the height fills
        // the parent and the width scales from the 140 dp base.
        if (mainImageView == null) {
            // 没有传入媒体视图，使用URL方式
            if (imageWidth > 0 && imageHeight > 0) {
                if (imageWidth > imageHeight) {
                    // 宽图：宽度撑满，高度按比例计算
                    finalLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
                    // Example: a 1200x628 image gives 1036*628/1200 = 542 px of height, since
                    // integer division truncates.
                    val scaledHeight = (maxAllowedWidth * imageHeight / imageWidth)
                    finalLayoutParams.height = scaledHeight
                } else {
                    // 竖图：高度填充，宽度按比例计算但不超过140dp

                    finalLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT
                    // Example: a 720x1280 image gives 385*720/1280 = 216 px of width, and a square
                    // image gets exactly baseWidth.
                    val scaledWidth = (baseWidth * imageWidth / imageHeight)
                    finalLayoutParams.width = scaledWidth
                }
            } else {
                // 默认：占满宽度，按比例计算高度
                finalLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
                // These locals shadow the real screen width and only supply a 600/1024 ratio:
                // 1036*600/1024 gives 607 px of height.
                val screenWidth = 1024
                val screenHeight = 600
                finalLayoutParams.height = (maxAllowedWidth * screenHeight / screenWidth.toFloat()).toInt()
            }
        } else {
            // 使用传入的媒体视图
            if (mainImageView.width > 0 && mainImageView.height > 0) {
                if (mainImageView.width > mainImageView.height) {
                    // 宽图
                    finalLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
                    val scaledHeight = (maxAllowedWidth * mainImageView.height / mainImageView.width)
                    finalLayoutParams.height = scaledHeight
                } else {
                    // 竖图

                    finalLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT
                    val scaledWidth = (baseWidth * mainImageView.width / mainImageView.height)
                    finalLayoutParams.width = scaledWidth
                }
            } else {
                // 无法获取尺寸信息
                finalLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
                val screenWidth = 1024
                val screenHeight = 600
                finalLayoutParams.height = (maxAllowedWidth * screenHeight / screenWidth.toFloat()).toInt()
            }
        }


        // 获取图片 URL 列表（用于多图展示）
        val imageUrlList = adMaterial.getImageUrlList()

        // 清空容器并添加视图
        mediaLayout.removeAllViews()

        // An Android view can have only one parent, so the SDK view is detached from any previous
        // container before addView, which would otherwise throw. This branch never calls
        // setMainImageView; the SDK view is registered only as a click view.
        if (mainImageView != null) {
            // 方式 1: 使用 TopOn 提供的视图（支持视频/自定义渲染）
            // 从父容器中移除视图
            if (mainImageView.parent != null) {
                (mainImageView.parent as? ViewGroup)?.removeView(mainImageView)
            }

            // 调整视图布局参数
            val layoutParams = finalLayoutParams
            // layoutParams is the same object as finalLayoutParams, so setting gravity here
            // changes it as well, and the computed size is kept.
            layoutParams.gravity = Gravity.CENTER
            mainImageView.layoutParams = layoutParams

            mediaLayout.addView(mainImageView, layoutParams)
            clickViews.add(mainImageView)
            mediaLayout.visibility = View.VISIBLE
        } else if (imageUrlList != null && imageUrlList.size > 1) {
            // 方式 2: 多图展示 (手动构建)
            val multiImageView = MutiImageView(context)
            // The material's image width and height go to MutiImageView. The container params
            // below are a fresh MATCH_PARENT by WRAP_CONTENT, not finalLayoutParams.
            multiImageView.setImageList(imageUrlList, imageWidth, imageHeight)
            prepareInfo.setMainImageView(multiImageView)

            // 添加到容器
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.gravity = Gravity.CENTER
            mediaLayout.addView(multiImageView, layoutParams)
            clickViews.add(multiImageView)
            mediaLayout.visibility = View.VISIBLE
        } else {
            // 方式 3: 单图展示 (使用 ATNativeImageView)
            val mainImageUrl = adMaterial.getMainImageUrl()
            if (!TextUtils.isEmpty(mainImageUrl)) {
                // This shadows the outer mainImageView, which is null in this branch, so the
                // URL-based sizing from finalLayoutParams applies here.
                val mainImageView = ATNativeImageView(context)
                mainImageView.setImage(mainImageUrl)

                // 添加到容器
                val layoutParams = finalLayoutParams
                layoutParams.gravity = Gravity.CENTER
                mainImageView.layoutParams = layoutParams
                mediaLayout.addView(mainImageView, layoutParams)

                // 设置为主图视图
                prepareInfo.setMainImageView(mainImageView)
                clickViews.add(mainImageView)
                mediaLayout.visibility = View.VISIBLE
            } else {
                // 既没有mainImageView也没有图片URL，隐藏媒体区域
                mediaLayout.removeAllViews()
                mediaLayout.visibility = View.GONE
            }
        }

        // 设置 AdChoice 角标的布局参数
        val choiceLayoutParams = FrameLayout.LayoutParams(
            dipToPx(context, 40f),
            dipToPx(context, 10f)
        )
        // The AdChoice badge is 40x10 dp in the top end corner, which at density 2.75 is 110x28
        // px.
        choiceLayoutParams.gravity = Gravity.TOP or Gravity.END
        prepareInfo.setChoiceViewLayoutParams(choiceLayoutParams)

        // 设置可点击视图列表
        prepareInfo.setClickViewList(clickViews)

        // 高阶渲染时，如有需要可设置自定义点击区域
        if (prepareInfo is ATNativePrepareExInfo) {
            // Only for the ExInfo variant, the CTA view alone becomes the creative click area. It
            // is added even when its text was empty and the view is GONE.
            val creativeClickViews = mutableListOf<View>()
            creativeClickViews.add(ctaView)
            prepareInfo.setCreativeClickViewList(creativeClickViews)
        }
    }

    /**
     * dp 转 px
     */
    fun dipToPx(context: Context, dipValue: Float): Int {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, plus 0.5 gives 28.
        val scale = context.getResources().getDisplayMetrics().density
        return (dipValue * scale + 0.5f).toInt()
    }

    fun logMaterialDetails(adMaterial: ATNativeMaterial?) {
        // A null material does nothing. Otherwise each getter is read into a local and nothing is
        // returned or stored. Ad type "1" reads the video duration, while "2" and any other type
        // give an empty string.
        adMaterial?.let {
            // 视频广告
            val videoDuration = when (adMaterial.getAdType()) {
                "1" -> adMaterial.getVideoDuration()
                "2" -> ""
                else -> ""
            }

            // 渲染类型
            val networkType = adMaterial.getNativeType()
            // 详细信息
            val materialInfo = adMaterial.toString()
            // 标题
            val title = adMaterial.getTitle()
            // 描述文案
            val description: String? = adMaterial.getDescriptionText()
            // 渲染类型
            val sourceType = adMaterial.getNativeType()
            // 主图信息
            val mediaView = adMaterial.getAdMediaView().toString()
            // icon
            val adIconView = adMaterial.getAdIconView().toString()
            val iconImageUrl = adMaterial.getIconImageUrl()

            // 主图素材 URL
            val mainImageUrl = adMaterial.getMainImageUrl()
            // 图片素材宽度
            val mainImageWidth = adMaterial.getMainImageWidth()
            // 图片素材高度
            val mainImageHeight = adMaterial.getMainImageHeight()
            // 视频素材宽度
            val videoWidth = adMaterial.getVideoWidth()
            // 视频素材高度
            val videoHeight = adMaterial.getVideoHeight()
            // 商店价格
            val appPrice = adMaterial.getAppPrice()
            // 评论数量
            val appCommentNum = adMaterial.getAppCommentNum()
            // ctaText
            val ctaText = adMaterial.getCallToActionText()
            // 星级
            val appRatingScore = adMaterial.getStarRating()
            // 视频地址
            val videoUrl = adMaterial.getVideoUrl()
            // AdChoice 的 Icon 地址
            val adChoiceIconUrl = adMaterial.getAdChoiceIconUrl()
            // 广告来源
            val adFrom = adMaterial.getAdFrom()
            // 主图列表
            val imageUrlList = adMaterial.getImageUrlList().toString()
            // 广告平台信息
            val networkInfoMap = adMaterial.getNetworkInfoMap().toString()
            // app应用信息
            val adAppInfo = adMaterial.getAdAppInfo().toString()

            // 广告交互类型
            val nativeAdInteractionType = adMaterial.getNativeAdInteractionType()

            // 视频素材时长
            val videoDuration2 = adMaterial.getVideoDuration()
            // 广告主
            val advertiserName = adMaterial.getAdvertiserName()
            // 广告渲染方式
            val renderType = adMaterial.getNativeType()
            // 广告类型
            val adType = adMaterial.getAdType()
            // 自定义视频
            val nativeCustomVideo = adMaterial.getNativeCustomVideo().toString()

            // adLogo view
            val adLogoView = adMaterial.getAdLogo().toString()
            // 模板渲染宽高
            val nativeExpressWidth = adMaterial.getNativeExpressWidth()
            val nativeExpressHeight = adMaterial.getNativeExpressHeight()
        }
    }
}
