/*
 * Shows a list of video templates in a RecyclerView where each cell keeps its template's shape.
 * setData copies templates into the adapter's own list. getItemViewType puts each template in a
 * bucket by its width-to-height ratio. onCreateViewHolder inflates one shared layout and wraps it
 * in the holder subclass for that bucket, whose aspectRatio fixes the thumbnail height once, at
 * creation. onBindViewHolder then loads the thumbnail, sets the lyric flag and the tag row, and
 * forwards taps by position to itemClickListener.
 */
package com.garvotia.mast.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import com.dordeno.vivashow.ad.TemplateProAdPresenterHelperImpl
import com.dordeno.vivashow.config.ImageProcessConfig
import com.dordeno.vivashow.config.PersonalConfigs
import com.dordeno.vivashow.kotlinext.logDebug
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.garvotia.mast.R
import featureswitch.FeatureSwitch
import app.glide.ImageOptions
import app.glide.GlideUtils
import app.template.TemplateFlagHelper
import app.util.DensityUtils
import app.util.ScreenUtils2
import app.util.ViewAlphaHelper

internal class UltimateAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val ITEM_NONE = 0
        const val RATIO_TYPE_178 = 178
        const val RATIO_TYPE_160 = 160
        const val RATIO_TYPE_150 = 150
        const val RATIO_TYPE_133 = 133
        const val RATIO_TYPE_101 = 101

        const val RATIO_TYPE_100 = 100
        const val RATIO_TYPE_85 = 85

        const val RATIO_TYPE_75 = 75

        const val RATIO_TYPE_67 = 67

        const val RATIO_TYPE_56 = 56
    }

    /**
     * Backing list that every position lookup reads; setData replaces its contents and getData
     * hands out this same list.
     */
    private val templates = mutableListOf<VidTemplate>()
    var itemClickListener: OnItemClickListener? = null
    var recyclerView: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * Returns the live list, not a copy, so edits made through it change what is shown but are not
     * announced to the RecyclerView.
     */
    fun getData() = templates

    /**
     * Copies the given templates, so later changes to the caller's list have no effect, then
     * rebinds every row; an empty list leaves zero items.
     */
    fun setData(templateList: List<VidTemplate>) {
        templates.clear()
        templates.addAll(templateList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return templates.size
    }

    override fun getItemViewType(position: Int): Int {
        val model = templates[position]
        // Missing or non-positive sizes fall back to 0.5625, the 9:16 ratio, which lands in
        // RATIO_TYPE_56.
        val ratio = if (model.width > 0 && model.height > 0) {
            (model.width.toFloat() / model.height).toDouble()
        } else {
            0.5625
        }
        // The ranges are closed and share endpoints, so the first listed branch wins: 0.6 gives
        // RATIO_TYPE_56, 0.72 gives RATIO_TYPE_67 and 1.001 gives RATIO_TYPE_101. For 1920x1080
        // the ratio is about 1.78, giving RATIO_TYPE_101. Ratios under 0.5 or over 100 fall to
        // RATIO_TYPE_67.
        return when (ratio) {
            in 0.5..0.6 -> RATIO_TYPE_56
            in 0.6..0.72 -> RATIO_TYPE_67
            in 1.001..100.0 -> RATIO_TYPE_101
            in 0.92..1.001 -> RATIO_TYPE_100
            in 0.82..0.92 -> RATIO_TYPE_85
            in 0.72..0.82 -> RATIO_TYPE_75
            else -> RATIO_TYPE_67
        }
    }

    /**
     * Every view type inflates the same layout. Only the holder subclass differs, and its
     * constructor resizes the thumbnail for that type. Unknown types get the 9:16 holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.ultimate_list_item, parent, false)
        ViewAlphaHelper.applyAlpha(view, view, 0.9f)
        return when (viewType) {
            RATIO_TYPE_56 -> TemplateViewHolder_056(view)
            RATIO_TYPE_67 -> TemplateViewHolder_067(view)
            RATIO_TYPE_75 -> TemplateViewHolder_075(view)
            RATIO_TYPE_85 -> TemplateViewHolder_085(view)
            RATIO_TYPE_100 -> TemplateViewHolder_100(view)
            RATIO_TYPE_101 -> TemplateViewHolder_101(view)
            else -> TemplateViewHolder_056(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindTemplate(holder, position)
    }

    /**
     * Ids are positions, so they name a slot rather than a particular template.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * The cast relies on onCreateViewHolder creating only TemplateViewHolder subclasses. Holders
     * are recycled, so the visibility of views here is set explicitly in both cases.
     */
    private fun bindTemplate(holder: RecyclerView.ViewHolder, position: Int) {
        val itemViewModel = templates[position]
        val viewHolder = holder as TemplateViewHolder
            // With the switch on, a non-blank showImg is loaded as is, and otherwise the icon goes
            // through ImageProcessConfig.processImageUrl. With the switch off, the raw icon is
            // loaded. Placeholder and error both show a plain color.
            if (FeatureSwitch.isShowImageEnabled()) {
                val useShowImage = !itemViewModel.showImg.isNullOrBlank()
                logDebug(useShowImage.toString(), "useShowImage")
                if (!itemViewModel.showImg.isNullOrBlank()) {
                    GlideUtils.loadWithOptions(viewHolder.thumbnail, itemViewModel.showImg,ImageOptions().apply {
                        placeholderResId = com.selterel.garvotia.module.tool.editor.R.color.color_1b202b
                        errorResId = com.selterel.garvotia.module.tool.editor.R.color.color_1b202b
                    })
                } else {
                    GlideUtils.load(viewHolder.thumbnail, ImageProcessConfig.processImageUrl(itemViewModel.icon),ImageOptions().apply {
                        placeholderResId = R.color.color_1b202b
                        errorResId = R.color.color_1b202b
                    })
                }
            } else {
                GlideUtils.loadWithOptions(viewHolder.thumbnail, itemViewModel.icon, ImageOptions().apply {
                    placeholderResId = R.color.color_1b202b
                    errorResId = R.color.color_1b202b
                })
            }


        // Set in both branches because a recycled holder may still show the flag from an earlier
        // lyric template.
        if (itemViewModel.isLyric) {
            viewHolder.templateFlag.visibility = View.VISIBLE
        } else {
            viewHolder.templateFlag.visibility = View.GONE
        }

        // The lambda captures this bind's position, so the listener gets the index the row had
        // when it was last bound.
        viewHolder.itemView.setOnClickListener { view ->
            itemClickListener?.onItemClick(position)
        }

        // With a pro config, the badge needs a pro user, a pro template and the helper reporting
        // isLoading. Without one, it needs the helper open and loading, and the template either
        // marked pro or reported pro by its ttid.
        val personalConfigs = PersonalConfigs
        val isEnableBadge = if (personalConfigs.hasProConfig()) {
            personalConfigs.isPro() && itemViewModel.isPro && TemplateProAdPresenterHelperImpl.getInstance().isLoading()
        } else {
            TemplateProAdPresenterHelperImpl.getInstance().isOpen() && TemplateProAdPresenterHelperImpl.getInstance().isLoading()
                    && (itemViewModel.isPro || TemplateProAdPresenterHelperImpl.getInstance().isProTemplate(itemViewModel.ttid))
        }
        val flag = itemViewModel.flag
        val flagId = TemplateFlagHelper.getFlagResId(flag)
        val isFlagShow = TemplateFlagHelper.hasFlagIcon(flagId)
        // When no tag applies, the whole row is hidden and the child tags are left as they were,
        // since none of them can be seen.
        if (!isEnableBadge && !isFlagShow && !itemViewModel.isCloudPictureOrGif && !itemViewModel.isWallpaper) {
            viewHolder.tagsFlow.visibility = View.GONE
            return
        }
        viewHolder.tagsFlow.visibility = View.VISIBLE
        // Ad items never show the pro tag, even when the badge is enabled.
        viewHolder.proTag.setVisibility(if (isEnableBadge && !itemViewModel.isAd) View.VISIBLE else View.GONE)
        if (isFlagShow) {
            viewHolder.flagTag.visibility = View.VISIBLE
            viewHolder.flagTag.setImageResource(flagId)
        } else {
            viewHolder.flagTag.visibility = View.GONE
        }
        // A cloud picture or GIF takes precedence over a wallpaper tag. The icon then tells a
        // picture from a GIF, or a static wallpaper from a live one.
        if (itemViewModel.isCloudPictureOrGif) {
            viewHolder.picTag.visibility = View.VISIBLE
            if (itemViewModel.isCloudPicture) {
                viewHolder.picTag.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mast_pictemp_photo_small))
            } else {
                viewHolder.picTag.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mast_pictemp_gif_small))
            }
        } else if (itemViewModel.isWallpaper) {
            viewHolder.picTag.visibility = View.VISIBLE
            viewHolder.picTag.setImageResource(if (itemViewModel.isStaticWallpaper) R.drawable.mast_wallpaper_static_tag else R.drawable.mast_wallpaper_live_tag)
        } else {
            viewHolder.picTag.visibility = View.GONE
        }
    }

    abstract class TemplateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Cell width is the screen width minus 32dp, halved: a 1080-wide screen where 32dp is 96
         * gives 492.
         */
        val itemWidth: Float = (ScreenUtils2.getScreenWidth(AppContextHolder.getContext()) - DensityUtils.dpToPx(AppContextHolder.appContext, 32f)) / 2f
        abstract val aspectRatio: Float
        open val scaleType: ImageView.ScaleType
            get() = ImageView.ScaleType.CENTER_CROP
        val thumbnail: ImageView = itemView.findViewById(R.id.iv_player_thump)
        val templateFlag: ImageView = itemView.findViewById(R.id.iv_template_flag)
        var badgeView: View? = null
        val tagsFlow: View = itemView.findViewById(R.id.flow_tags)
        val proTag: View = itemView.findViewById(R.id.iconTagPro)
        val flagTag: ImageView = itemView.findViewById(R.id.iconTagFlag)
        val picTag: ImageView = itemView.findViewById(R.id.iconPic)

        init {
            // This runs during base construction, before subclass fields exist, so overrides of
            // aspectRatio and scaleType must be computed getters, as they are here. With itemWidth
            // 492 and 9:16, the height is 492 / 0.5625, truncated to 874.
            thumbnail.getLayoutParams().height = (itemWidth / aspectRatio).toInt()
            thumbnail.setScaleType(scaleType)
        }
    }

    /**
     * 9:16
     */
    class TemplateViewHolder_056(itemView: View) : TemplateViewHolder(itemView) {
        override val aspectRatio: Float
            get() = 9f / 16f
    }

    /**
     * 67:100
     */
    class TemplateViewHolder_067(itemView: View) : TemplateViewHolder(itemView) {
        override val aspectRatio: Float
            get() = 67f / 100f
    }

    /**
     * 3:4
     */
    class TemplateViewHolder_075(itemView: View) : TemplateViewHolder(itemView) {
        override val aspectRatio: Float
            get() = 75f / 100f
    }

    /**
     * 17:20
     */
    class TemplateViewHolder_085(itemView: View) : TemplateViewHolder(itemView) {
        override val aspectRatio: Float
            get() = 85f / 100f
    }

    /**
     * 1:1
     */
    class TemplateViewHolder_100(itemView: View) : TemplateViewHolder(itemView) {
        override val aspectRatio: Float
            get() = 100f / 100f
    }

    /**
     * landscape 1:1
     */
    class TemplateViewHolder_101(itemView: View) : TemplateViewHolder(itemView) {
        /**
         * Landscape templates get a square cell with CENTER_INSIDE, so the whole wider image fits
         * instead of being cropped.
         */
        override val aspectRatio: Float
            get() = 100f / 100f

        override val scaleType: ImageView.ScaleType
            get() = ImageView.ScaleType.CENTER_INSIDE
    }


    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }


}
