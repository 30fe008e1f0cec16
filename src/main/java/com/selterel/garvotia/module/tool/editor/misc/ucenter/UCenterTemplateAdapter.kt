/*
 * Shows a list of templates as cards whose image height follows each template's aspect ratio.
 * getItemViewType picks one of six ratio buckets from the template's width and height.
 * onCreateViewHolder builds the holder whose init sets the image height for that bucket, and
 * bindTemplate fills in the title, usage count, image, lyric flag and tag icons. Clicks go to
 * listener with the bound position. The list is changed only through replaceTemplates, which
 * redraws all rows.
 */
package com.selterel.garvotia.module.tool.editor.misc.ucenter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dordeno.vivashow.ad.TemplateProAdPresenterHelperImpl
import com.dordeno.vivashow.config.ImageProcessConfig
import com.dordeno.vivashow.config.PersonalConfigs
import com.dordeno.vivashow.config.UsageConfig
import com.dordeno.vivashow.kotlinext.logDebug
import com.dordeno.vivashow.utils.FormatUtils
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.selterel.garvotia.module.tool.editor.R
import app.util.BuildFlags
import app.util.DensityUtils
import app.util.ScreenUtils2
import app.util.ViewAlphaHelper
import featureswitch.FeatureSwitch
import app.glide.GlideUtils
import app.glide.ImageOptions
import config.ConfigCenter
import app.template.TemplateFlagHelper

class UCenterTemplateAdapter(val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnTemplateItemListener {
        fun onItemClick(position: Int)
        fun onItemSelected(position: Int)
    }

    /**
     * Backing list for every position lookup; getItemCount, getItemViewType and bindTemplate all
     * index it.
     */
    val data: MutableList<VidTemplate> = mutableListOf()

    var recyclerView: RecyclerView? = null

    var listener: OnTemplateItemListener? = null

    /**
     * Read once when the adapter is built. If it is null, bindTemplate never changes the usage
     * label's visibility.
     */
    val usageConfig: UsageConfig? =
        ConfigCenter.getInstance().getConfig(
            if (BuildFlags.isDebugBuild || BuildFlags.isTestBuild)
                "DEBUG_USAGE_ABTEST_OPEN"
            else
                "RELEASE_USAGE_ABTEST_OPEN",
            UsageConfig::class.java
        )

    /**
     * Row view types named after ratio × 100; VIEW_TYPE_0, 178, 160, 150 and 133 are never
     * returned by getItemViewType.
     */
    companion object {
        const val VIEW_TYPE_0 = 0
        const val VIEW_TYPE_178 = 178
        const val VIEW_TYPE_160 = 160
        const val VIEW_TYPE_150 = 150
        const val VIEW_TYPE_133 = 133
        const val VIEW_TYPE_101 = 101
        const val VIEW_TYPE_100 = 100
        const val VIEW_TYPE_85 = 85
        const val VIEW_TYPE_75 = 75
        const val VIEW_TYPE_67 = 67
        const val VIEW_TYPE_56 = 56
    }

    /**
     * Replaces the whole list and calls notifyDataSetChanged, so every row is rebound and view
     * types are recomputed.
     */
    fun replaceTemplates(templateList: List<VidTemplate>) {
        data.clear()
        data.addAll(templateList)
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindTemplate(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView =
            LayoutInflater.from(context)
                .inflate(R.layout.ucenter_template_list_item, parent, false)
        // Every type inflates the same layout; only the holder class differs, and through it the
        // image height.
        ViewAlphaHelper.setPressedAlpha(itemView, itemView, 0.9f)
        return when (viewType) {
            VIEW_TYPE_56 -> TemplateViewHolder_056(itemView)
            VIEW_TYPE_67 -> TemplateViewHolder_067(itemView)
            VIEW_TYPE_75 -> TemplateViewHolder_075(itemView)
            VIEW_TYPE_85 -> TemplateViewHolder_085(itemView)
            VIEW_TYPE_100 -> TemplateViewHolder_100(itemView)
            VIEW_TYPE_101 -> TemplateViewHolder_101(itemView)
            else -> {
                // Unknown types fall back to the 9:16 holder.
                TemplateViewHolder_056(itemView)
            }
        }
    }

    private fun bindTemplate(holder: RecyclerView.ViewHolder, position: Int) {
        val vidTemplate = data[position]

        // Always holds, because onCreateViewHolder only creates TemplateViewHolder subclasses.
        val h = holder as TemplateViewHolder
        h.imageView.setBackgroundResource(R.color.color_1b202b)
        h.imageView.scaleType = h.scaleType
        // An empty or null title falls back to titleFromTemplate.
        if (TextUtils.isEmpty(vidTemplate.title)) {
            h.tvDes.text = vidTemplate.titleFromTemplate
        } else {
            h.tvDes.text = vidTemplate.title
        }

        if (usageConfig != null) {
            if (usageConfig.isOpen) {
                h.tvUsage.visibility = View.VISIBLE
                h.tvUsage.text = FormatUtils.formatUsageCount(vidTemplate.downcount)
            } else {
                h.tvUsage.visibility = View.GONE
            }
        }
        // When the switch is on, showImg is preferred and loaded with the dark colour as
        // placeholder and error image. Otherwise the icon URL goes through ImageProcessConfig.
        // When the switch is off, the raw icon is loaded.
        if (FeatureSwitch.isEnabled()) {
            logDebug(
                (!vidTemplate.showImg.isNullOrBlank()).toString(),
                "useShowImage"
            )
            if (!vidTemplate.showImg.isNullOrBlank()) {
                GlideUtils.loadWithOptions(
                    h.imageView, vidTemplate.showImg,
                    ImageOptions().apply {
                        errorResId = R.color.color_1b202b
                        placeholderResId = R.color.color_1b202b
                    }
                )
            } else {
                GlideUtils.load(
                    h.imageView,
                    ImageProcessConfig.processImageUrl(vidTemplate.icon)
                )
            }
        } else {
            GlideUtils.loadSimple(h.imageView, vidTemplate.icon)
        }
        if (vidTemplate.isLyric) {
            h.flag.visibility = View.VISIBLE
        } else {
            h.flag.visibility = View.GONE
        }
        // Sends the position captured at this bind.
        h.itemView.setOnClickListener {
            listener?.onItemClick(position)
        }

        var hasPro: Boolean
        val personalConfigs = PersonalConfigs
        // With a pro config, the pro badge needs the user to be pro, the template to be pro, and
        // the ad helper to be loading. Without one, it needs the helper open and loading, and
        // either a pro template or canShow for its ttid.
        if (personalConfigs.hasProConfig()) {
            hasPro =
                personalConfigs.isPro() && vidTemplate.isPro &&
                        TemplateProAdPresenterHelperImpl.getInstance().isLoading()
        } else {
            val enabled = TemplateProAdPresenterHelperImpl.getInstance().isOpen()
                    && TemplateProAdPresenterHelperImpl.getInstance().isLoading()
                    && (vidTemplate.isPro ||
                        TemplateProAdPresenterHelperImpl.getInstance().isProTemplate(vidTemplate.ttid)
                        )


            hasPro = enabled
        }

        val tags = TemplateFlagHelper.getFlagResId(vidTemplate.flag)
        val hasFlag = TemplateFlagHelper.hasFlagIcon(tags)
        // The tag row is hidden only when none of pro, flag icon, cloud picture/GIF or wallpaper
        // applies. Each icon is then shown or hidden on its own, so a recycled row keeps none of
        // its old state.
        if (!hasPro && !hasFlag && !(vidTemplate.isCloudPictureOrGif) && !vidTemplate.isWallpaper) {
            h.tags.visibility = View.GONE
        } else {
            h.tags.visibility = View.VISIBLE
            // Ads never show the pro badge, even when hasPro is true.
            h.iconTagPro.visibility = if (hasPro && !vidTemplate.isAd) View.VISIBLE else View.GONE
            if (hasFlag) {
                h.iconFlag.visibility = View.VISIBLE
                h.iconFlag.setImageResource(tags)
            } else {
                h.iconFlag.visibility = View.GONE
            }

            if (vidTemplate.isCloudPictureOrGif) {
                h.iconPic.visibility = View.VISIBLE
                // Cloud picture/GIF takes priority over wallpaper for the single iconPic slot.
                if (vidTemplate.isCloudPicture) {
                    h.iconPic.setImageDrawable(ContextCompat.getDrawable(h.itemView.context, R.drawable.mast_pictemp_photo_small))
                } else {
                    h.iconPic.setImageDrawable(ContextCompat.getDrawable(h.itemView.context, R.drawable.mast_pictemp_gif_small))
                }
            } else if (vidTemplate.isWallpaper) {
                h.iconPic.visibility = View.VISIBLE
                h.iconPic?.setImageResource(
                    if (vidTemplate.isStaticWallpaper) R.drawable.mast_wallpaper_static_tag else R.drawable.mast_wallpaper_live_tag
                )
            } else {
                h.iconPic.visibility = View.GONE
            }

        }
    }

    /**
     * Holds the card's views. On creation, it sizes the image from the subclass's aspectRatio.
     */
    abstract class TemplateViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val flag: ImageView = itemView.findViewById(R.id.iv_template_flag)
        val imageView: ImageFilterView = itemView.findViewById(R.id.iv_player_thump)
        val tags: View = itemView.findViewById(R.id.flow_tags)
        val iconFlag: ImageView = itemView.findViewById(R.id.iconTagFlag)
        val iconTagPro: View = itemView.findViewById(R.id.iconTagPro)
        val iconPic: ImageView = itemView.findViewById(R.id.iconPic)
        val tvDes: TextView = itemView.findViewById(R.id.tv_des)
        val tvUsage: TextView = itemView.findViewById(R.id.tv_usage)

        var overlayView: View? = null

        open val scaleType: ImageView.ScaleType
            get() = ImageView.ScaleType.CENTER_CROP

        /**
         * The init block reads this before subclass fields are initialised. Overrides must
         * therefore be plain getters returning constants, as all subclasses here do, or the value
         * would still be unset.
         */
        abstract val aspectRatio: Float

        init {
            // Two columns: screen width minus 42dp of margins, split in half
            val screenW = (ScreenUtils2.getScreenWidth(itemView.context) - DensityUtils.dpToPx(itemView.context, 42f)) / 2
            // If anything here throws, the height from the layout XML is kept.
            try {
                imageView.layoutParams.height = (screenW / aspectRatio).toInt()
            } catch (ignored: java.lang.Exception) {
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val vidTemplate = data[position]
        // Missing or non-positive dimensions default to 9:16, which lands in VIEW_TYPE_56.
        var aspectRatio = 9 / 16f
        if (vidTemplate.width > 0 && vidTemplate.height > 0) {
            aspectRatio = vidTemplate.width.toFloat() / vidTemplate.height.toFloat()
        }
        val fAspectRatio = aspectRatio.toDouble()
        // The ranges share their end points, so the first matching branch wins. For example, 0.6
        // goes to 56, not 67, and 1.001 goes to 101, not 100. A 720×1280 template gives 0.5625 and
        // VIEW_TYPE_56; 1080×1080 gives 1.0 and VIEW_TYPE_100.
        return if (0.5 <= fAspectRatio && fAspectRatio <= .6) {
            VIEW_TYPE_56
        } else if (0.6 <= fAspectRatio && fAspectRatio <= .72) {
            VIEW_TYPE_67
        } else if (1.001 <= fAspectRatio && fAspectRatio <= 100.0) {
            VIEW_TYPE_101
        } else if (0.92 <= fAspectRatio && fAspectRatio <= 1.001) {
            VIEW_TYPE_100
        } else if (0.82 <= fAspectRatio && fAspectRatio <= 0.92) {
            VIEW_TYPE_85
        } else if (0.72 <= fAspectRatio && fAspectRatio <= 0.82) {
            VIEW_TYPE_75
        } else {
            // default view type.
            VIEW_TYPE_67
        }
    }

    class TemplateViewHolder_056 constructor(itemView: View) :
        TemplateViewHolder(itemView) {
        override val aspectRatio: Float
            get() = 9 / 16f
    }

    class TemplateViewHolder_075 constructor(itemView: View) :
        TemplateViewHolder(itemView) {
        override val aspectRatio: Float
            get() = 3 / 4f
    }

    class TemplateViewHolder_067 constructor(itemView: View) :
        TemplateViewHolder(itemView) {
        override val aspectRatio: Float
            get() = 67 / 100f
    }

    class TemplateViewHolder_100 constructor(itemView: View) :
        TemplateViewHolder(itemView) {
        override val aspectRatio: Float
            get() = 1 / 1f
    }

    /**
     * Treated as square for the card height, so wider templates get a 1:1 card.
     */
    class TemplateViewHolder_101 constructor(itemView: View) :
        TemplateViewHolder(itemView) {
        override val aspectRatio: Float
            get() = 1 / 1f
        override val scaleType: ImageView.ScaleType
            get() = ImageView.ScaleType.CENTER_INSIDE
    }

    class TemplateViewHolder_085 constructor(itemView: View) :
        TemplateViewHolder(itemView) {
        override val aspectRatio: Float
            get() = 85 / 100f
    }

    /**
     * Ids follow positions, not templates, so they change whenever replaceTemplates reorders the
     * list.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getItemCount(): Int = data.size

}
