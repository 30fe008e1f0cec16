/*
 * Shows one share channel in an item view and reports clicks on it. bind sets the label and picks
 * the icon: a URL from ShareChannelConfig when it is non-empty, otherwise a bundled drawable. bind
 * also stores the channel name, and the click listener set in init reads that name, so a click
 * sends the most recently bound channel to the callback.
 */
package com.dordeno.vivashow.share

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.glide.GlideUtils
import com.dordeno.vivashow.base.R
import com.dordeno.vivashow.config.ShareChannelConfig

class BaseShareViewHolder(
    itemView: View,
    clickListener: (shareType: String) -> Unit
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Both views come from the m_layout_share_channel layout that BaseShareAdapter inflates.
     */
    private val iconView: ImageView = itemView.findViewById(R.id.mImageShare)
    private val labelView: TextView = itemView.findViewById(R.id.mTextShare)
    /**
     * Null until the first bind, so a click that comes before any bind does nothing.
     */
    private var shareType: String? = null

    init {
        // The listener is set once per holder, and it reads shareType only when the click happens.
        // A recycled holder therefore reports the channel it was last bound to, not the one it was
        // created for.
        itemView.setOnClickListener { onItemClick(clickListener) }
    }

    private fun onItemClick(clickListener: (shareType: String) -> Unit) {
        shareType?.let { clickListener(it) }
    }

    fun bind(shareType: String, shareChannelConfig: ShareChannelConfig) {
        // The name is stored before the when, so clicks report it even if no branch matches.
        this.shareType = shareType
        val resources = itemView.resources
        // There is no else branch, so a name with no branch here leaves the label and icon from
        // the previous bind. The adapter filters names to its supportedChannels list, and each
        // name in that list has a branch.
        when (shareType) {
            "whatsapp" -> {
                labelView.text =
                    resources.getString(com.selterel.module_resource.R.string.str_whatsapp)
                // Each channel follows the same rule: a null or empty URL in the config falls back
                // to the bundled drawable, and any other value is passed to GlideUtils as the icon
                // source.
                if (shareChannelConfig.whatsAppIcon.isNullOrEmpty()) {
                    GlideUtils.loadSimple(
                        iconView,
                        R.drawable.mast_share_whatsapp
                    )
                } else {
                    GlideUtils.loadSimple(iconView, shareChannelConfig.whatsAppIcon)
                }
            }

            "facebook" -> {
                // Only whatsapp takes its label from a string resource; the other labels are fixed
                // text.
                labelView.text = "Facebook"
                if (shareChannelConfig.facebookIcon.isNullOrEmpty()) {
                    GlideUtils.loadSimple(
                        iconView,
                        R.drawable.mast_share_facebook
                    )
                } else {
                    GlideUtils.loadSimple(iconView, shareChannelConfig.facebookIcon)
                }
            }
            "facebook_reels" -> {
                // Both facebook_reels and instagram_reels show the label "Reels", so only their
                // icons tell them apart.
                labelView.text = "Reels"
                if (shareChannelConfig.facebookReelsIcon.isNullOrEmpty()) {
                    GlideUtils.loadSimple(
                        iconView,
                        R.drawable.mast_share_facebook_reels
                    )
                } else {
                    GlideUtils.loadSimple(iconView, shareChannelConfig.facebookReelsIcon)
                }

            }
            "tiktok" -> {
                labelView.text = "Tiktok"
                if (shareChannelConfig.tikTokIcon.isNullOrEmpty()) {
                    GlideUtils.loadSimple(
                        iconView,
                        R.drawable.mast_share_tiktok
                    )
                } else {
                    GlideUtils.loadSimple(iconView, shareChannelConfig.tikTokIcon)
                }
            }
            "helo" -> {
                labelView.text = "Helo"
                if (shareChannelConfig.heloIcon.isNullOrEmpty()) {
                    GlideUtils.loadSimple(
                        iconView,
                        R.drawable.mast_share_helo
                    )
                } else {
                    GlideUtils.loadSimple(iconView, shareChannelConfig.heloIcon)
                }
            }
            "insFeed" -> {
                labelView.text = "Feed"
                // insFeed and instagram both read insIcon, so when that URL is set they show the
                // same icon. When it is empty they differ: insFeed uses mast_share_instagram and
                // instagram uses mast_share_ins_story.
                if (shareChannelConfig.insIcon.isNullOrEmpty()) {
                    GlideUtils.loadSimple(
                        iconView,
                        R.drawable.mast_share_instagram
                    )
                } else {
                    GlideUtils.loadSimple(iconView, shareChannelConfig.insIcon)
                }
            }
            "instagram" -> {
                labelView.text = "Stories"
                if (shareChannelConfig.insIcon.isNullOrEmpty()) {
                    GlideUtils.loadSimple(
                        iconView,
                        R.drawable.mast_share_ins_story
                    )
                } else {
                    GlideUtils.loadSimple(iconView, shareChannelConfig.insIcon)
                }
            }
            "instagram_reels" -> {
                labelView.text = "Reels"
                if (shareChannelConfig.instagramReelsIcon.isNullOrEmpty()) {
                    // This fallback is the same drawable that insFeed uses.
                    GlideUtils.loadSimple(
                        iconView,
                        R.drawable.mast_share_instagram
                    )
                } else {
                    GlideUtils.loadSimple(iconView, shareChannelConfig.instagramReelsIcon)
                }
            }
            "sharechat" -> {
                labelView.text = "Sharechat"
                if (shareChannelConfig.sharechatIcon.isNullOrEmpty()) {
                    GlideUtils.loadSimple(
                        iconView,
                        R.drawable.mast_share_sharechat
                    )
                } else {
                    GlideUtils.loadSimple(iconView, shareChannelConfig.sharechatIcon)
                }
            }
            "snapchat" -> {
                labelView.text = "Snapchat"
                if (shareChannelConfig.snapchatIcon.isNullOrEmpty()) {
                    GlideUtils.loadSimple(
                        iconView,
                        R.drawable.mast_share_snapchat
                    )
                } else {
                    GlideUtils.loadSimple(iconView, shareChannelConfig.snapchatIcon)
                }
            }
            "telegram" -> {
                labelView.text = "Telegram"
                if (shareChannelConfig.telegramIcon.isNullOrEmpty()) {
                    GlideUtils.loadSimple(
                        iconView,
                        R.drawable.mast_share_telegram
                    )
                } else {
                    GlideUtils.loadSimple(iconView, shareChannelConfig.telegramIcon)
                }
            }
            "messenger" -> {
                labelView.text = "Messenger"
                if (shareChannelConfig.messengerIcon.isNullOrEmpty()) {
                    GlideUtils.loadSimple(
                        iconView,
                        R.drawable.mast_share_messenger
                    )
                } else {
                    GlideUtils.loadSimple(iconView, shareChannelConfig.messengerIcon)
                }
            }
            "youtube" -> {
                labelView.text = "Youtube"
                if (shareChannelConfig.youtubeIcon.isNullOrEmpty()) {
                    GlideUtils.loadSimple(
                        iconView,
                        R.drawable.mast_share_youtube
                    )
                } else {
                    GlideUtils.loadSimple(iconView, shareChannelConfig.youtubeIcon)
                }
            }
            "moj" -> {
                labelView.text = "Moj"
                if (shareChannelConfig.mojIcon.isNullOrEmpty()) {
                    // The moj branch is never reached when the adapter was built with
                    // isShareImage, because the adapter removes "moj" from the list.
                    GlideUtils.loadSimple(iconView, R.drawable.mast_share_moj)
                } else {
                    GlideUtils.loadSimple(iconView, shareChannelConfig.mojIcon)
                }
            }
            "josh" -> {
                labelView.text = "Josh"
                if (shareChannelConfig.joshIcon.isNullOrEmpty()) {
                    GlideUtils.loadSimple(iconView, R.drawable.mast_share_josh)
                } else {
                    GlideUtils.loadSimple(iconView, shareChannelConfig.joshIcon)
                }
            }
            "more" -> {
                // "more" has no config URL and always uses the bundled drawable.
                labelView.text = "More"
                GlideUtils.loadSimple(iconView, R.drawable.mast_share_more)
            }
        }
    }
}
