/*
 * Binds a VidTemplate into a search result grid card: it loads the thumbnail through GlideUtils,
 * fills in the title and the optional usage count, and reports clicks to the listener with the
 * bound position. A tag row held by a constraint Flow shows pro, flag, picture/GIF or wallpaper
 * icons, chosen from the template, PersonalConfigs and the pro ad helper state. Every holder sizes
 * its thumbnail height in init from one card width shared by all holders.
 */
package com.dordeno.vivashow.search.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import com.dordeno.vivashow.ad.TemplateProAdPresenterHelperImpl
import com.dordeno.vivashow.config.AdSettings
import com.dordeno.vivashow.config.ImageProcessConfig
import com.dordeno.vivashow.config.PersonalConfigs
import com.dordeno.vivashow.kotlinext.logDebug
import com.dordeno.vivashow.search.R
import com.dordeno.vivashow.utils.FormatUtils
import com.lorlavia.mobile.tools.service.template.VidTemplate
import featureswitch.FeatureSwitch
import app.glide.GlideUtils
import app.glide.ImageOptions
import listener.TemplateActionListener
import app.template.TemplateFlagHelper
import click.ClickUtils
import app.util.DensityUtils
import app.util.ScreenUtils2

class SearchTemplateViewHolder(val itemRootView: View) :
    RecyclerView.ViewHolder(itemRootView) {
    var listener: TemplateActionListener? = null

    val flagView: ImageView = itemRootView.findViewById(R.id.iv_template_flag)
    var thumbView: ImageFilterView = itemRootView.findViewById(R.id.iv_player_thump)
    val tagsFlow: Flow = itemRootView.findViewById<Flow>(R.id.flow_tags)
    val tagFlagIcon: ImageView = itemRootView.findViewById(R.id.iconTagFlag)
    val proIcon: ImageView = itemRootView.findViewById(R.id.iconTagPro)
    val picIcon: ImageView = itemRootView.findViewById(R.id.iconPic)
    val descText: TextView = itemRootView.findViewById(R.id.tv_des)
    val usageText: TextView = itemRootView.findViewById(R.id.tv_usage)

    /**
     * Called for each bind of a recycled holder, so every view it shows is set again here, except
     * on the early return that hides the whole tag row.
     */
    fun bind(template: VidTemplate, position: Int) {
        val options = ImageOptions().apply {
            placeholderResId = R.color.color_1b202b
            errorResId = R.color.color_1b202b
        }
        // With the switch on, a non-blank showImg wins and is loaded as is; otherwise the icon URL
        // is first passed through ImageProcessConfig.
        if (FeatureSwitch.isEnabled()) {
            logDebug((!template.showImg.isNullOrBlank()).toString(), "useShowImage")
            if (!template.showImg.isNullOrBlank()) {
                GlideUtils.loadWithOptions(thumbView, template.showImg, ImageOptions().apply {
                    placeholderResId = R.color.color_1b202b
                    errorResId = R.color.color_1b202b
                })
            } else {
                GlideUtils.load(
                    thumbView,
                    ImageProcessConfig.processImageUrl(template.icon),
                    options
                )
            }
        } else {
            // With the switch off, the raw icon URL is loaded without processing.
            GlideUtils.loadWithOptions(
                thumbView,
                template.icon,
                options
            )
        }
        descText.text = template.title
        // The listener is read at click time, so it may be set after bind; while it is null a
        // click does nothing.
        ClickUtils.setOnClick({ _ ->
            listener?.onTemplateClick(template, position)
        }, itemRootView)
        if (AdSettings.isUsageAbTestOpen) {
            usageText.visibility = View.VISIBLE
            usageText.text = FormatUtils.formatUsageCount(template.downcount)
        } else {
            usageText.visibility = View.GONE
        }
        // With a pro config, the badge needs a pro user, a pro template and a loading helper;
        // without one, it needs an open and loading helper and a template marked pro by itself or
        // by ttid.
        val isPro = if (PersonalConfigs.hasProConfig()) {
            PersonalConfigs.isPro() && template.isPro && TemplateProAdPresenterHelperImpl.getInstance()
                .isLoading()
        } else {
            TemplateProAdPresenterHelperImpl.getInstance().isOpen() && TemplateProAdPresenterHelperImpl.getInstance()
                .isLoading() &&
                    (template.isPro || TemplateProAdPresenterHelperImpl.getInstance()
                        .isProTemplate(template.ttid))
        }

        val iconRes = TemplateFlagHelper.getFlagResId(template.flag)
        val isTagFlag = TemplateFlagHelper.hasFlagIcon(iconRes)

        // When no tag applies, the row is hidden and the individual icon states are left
        // unchanged.
        if (!isPro && !isTagFlag && !template.isCloudPictureOrGif && !template.isWallpaper) {
            tagsFlow.visibility = View.GONE
            return
        }
        tagsFlow.visibility = View.VISIBLE
        // Ads never show the pro badge, even when isPro holds.
        proIcon.visibility = if (isPro && !template.isAd()) View.VISIBLE else View.GONE
        if (isTagFlag) {
            tagFlagIcon.visibility = View.VISIBLE
            tagFlagIcon.setImageResource(iconRes)
        } else {
            tagFlagIcon.visibility = View.GONE
        }

        picIcon.visibility = View.GONE
        // Cloud pictures and GIFs take precedence: the early return means a template that is also
        // a wallpaper never gets the wallpaper tag.
        if (template.isCloudPictureOrGif) {
            picIcon.visibility = View.VISIBLE
            if (template.isCloudPicture) {
                picIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                        picIcon.context,
                        R.drawable.mast_pictemp_photo_small
                    )
                )
            } else {
                picIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                        picIcon.context,
                        R.drawable.mast_pictemp_gif_small
                    )
                )
            }
            return
        }
        if (template.isWallpaper) {
            picIcon.visibility = View.VISIBLE
            picIcon.setImageResource(
                if (template.isStaticWallpaper) {
                    R.drawable.mast_wallpaper_static_tag
                } else {
                    R.drawable.mast_wallpaper_live_tag
                }
            )
        } else {
            picIcon.visibility = View.GONE
        }
    }

    companion object {
        const val ratio = 0.6956f
        /**
         * Evaluated once when the class is first used: half the screen width after 32 dp of
         * spacing, e.g. (1080 − 96) / 2 = 492 px at a density where 32 dp is 96 px.
         */
        val cardWidth =
            (ScreenUtils2.getScreenWidth(AppContextHolder.getApplication()) - DensityUtils.dp2px(
                AppContextHolder.appContext,
                32f
            )) / 2
    }

    init {
        // Height is width / 0.6956, e.g. 492 / 0.6956 ≈ 707 px, so every card keeps the same
        // aspect ratio.
        thumbView.layoutParams.height = (cardWidth / ratio).toInt()
    }
}
