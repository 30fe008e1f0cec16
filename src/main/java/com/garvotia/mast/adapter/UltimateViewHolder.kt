/*
 * Binds one share-channel cell of a RecyclerView: a string key picks the label and the icon, and a
 * tap reports that key back to the caller. The holder registers its click listener once, at
 * construction, and keeps the last bound key in a field. Each call to bindShareChannel therefore
 * changes what clicks report without registering a new listener. Each icon comes either from a
 * remote address in ShareChannelConfig or from a bundled drawable, and both kinds are loaded
 * through GlideUtils.loadSimple.
 */
package com.garvotia.mast.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.glide.GlideUtils
import com.dordeno.vivashow.config.ShareChannelConfig
import com.garvotia.mast.R

/**
 * clickListener is captured once here and receives only the raw channel key, such as "tiktok", not
 * a position or the config.
 */
class UltimateViewHolder(itemView: View, clickListener: (data: String) -> Unit) :
    RecyclerView.ViewHolder(itemView) {
    /**
     * Null until the first bind, then holds the key of the most recent bind, so the shared
     * listener reports the current channel after the holder is recycled.
     */
    private var shareType: String? = null
    /**
     * Both views are looked up once per holder and reused on every bind.
     */
    private var iconView: ImageView = itemView.findViewById(R.id.mImageShare)
    private var labelView: TextView = itemView.findViewById(R.id.mTextShare)
    init {
        itemView.setOnClickListener {
            // A tap before any bind is dropped, because shareType is still null.
            shareType?.let { clickListener(it) }
        }
    }
    // Uses the configured remote icon when present, otherwise the bundled drawable.
    fun bindShareChannel(shareType: String, shareChannelConfig: ShareChannelConfig) {
        // Stored before the when, so the click target is updated even if no branch matches the
        // key.
        this.shareType = shareType
        // Keys are matched exactly, including case, and there is no else branch. An unmatched key
        // leaves the label and icon from the previous bind: a recycled "moj" cell bound to "line"
        // still shows Moj but reports "line" on tap.
        when (shareType) {
            "whatsapp" -> {
                // Only this label and the "more" label come from string resources; the other
                // labels are fixed English text.
                labelView.text = itemView.resources.getString(R.string.str_whatsapp)
                // A null or empty icon address selects the bundled drawable; any other string is
                // passed to GlideUtils.loadSimple unchanged.
                if (shareChannelConfig.whatsAppIcon.isNullOrEmpty()) {
                    GlideUtils.loadSimple(iconView, R.drawable.mast_share_whatsapp)
                } else {
                    GlideUtils.loadSimple(iconView, shareChannelConfig.whatsAppIcon)
                }
            }
            "insFeed" -> {
                // insFeed and instagram both read insIcon, so when it is set both cells show the
                // same remote image; only their bundled fallbacks differ.
                labelView.text = "Feed"
                if (shareChannelConfig.insIcon.isNullOrEmpty()) {
                    GlideUtils.loadSimple(iconView, R.drawable.mast_share_instagram)
                } else {
                    GlideUtils.loadSimple(iconView, shareChannelConfig.insIcon)
                }
            }
            "instagram" -> {
                labelView.text = "Stories"
                if (shareChannelConfig.insIcon.isNullOrEmpty()) {
                    GlideUtils.loadSimple(iconView, R.drawable.mast_share_ins_story)
                } else {
                    GlideUtils.loadSimple(iconView, shareChannelConfig.insIcon)
                }
            }
            "facebook_reels" -> {
                // Both Reels keys show the same label text, so only the icon tells Facebook Reels
                // apart from Instagram Reels.
                labelView.text = "Reels"
                if (shareChannelConfig.facebookReelsIcon.isNullOrEmpty()) {
                    GlideUtils.loadSimple(iconView, R.drawable.mast_share_facebook_reels)
                } else {
                    GlideUtils.loadSimple(iconView, shareChannelConfig.facebookReelsIcon)
                }
            }
            "facebook" -> {
                labelView.text = "Facebook"
                if (shareChannelConfig.facebookIcon.isNullOrEmpty()) {
                    GlideUtils.loadSimple(iconView, R.drawable.mast_share_facebook)
                } else {
                    GlideUtils.loadSimple(iconView, shareChannelConfig.facebookIcon)
                }
            }
            "instagram_reels" -> {
                labelView.text = "Reels"
                if (shareChannelConfig.instagramReelsIcon.isNullOrEmpty()) {
                    // This fallback is read from the base module's R class rather than this
                    // module's, and it is an Instagram drawable, while the remote option is
                    // instagramReelsIcon.
                    GlideUtils.loadSimple(iconView, com.dordeno.vivashow.base.R.drawable.mast_share_instagram)
                } else {
                    GlideUtils.loadSimple(iconView, shareChannelConfig.instagramReelsIcon)
                }
            }
            "snapchat" -> {
                labelView.text = "Snapchat"
                if (shareChannelConfig.snapchatIcon.isNullOrEmpty()) {
                    GlideUtils.loadSimple(iconView, R.drawable.mast_share_snapchat)
                } else {
                    GlideUtils.loadSimple(iconView, shareChannelConfig.snapchatIcon)
                }
            }
            "messenger" -> {
                labelView.text = "Messenger"
                if (shareChannelConfig.messengerIcon.isNullOrEmpty()) {
                    GlideUtils.loadSimple(iconView, R.drawable.mast_share_messenger)
                } else {
                    GlideUtils.loadSimple(iconView, shareChannelConfig.messengerIcon)
                }
            }
            "moj" -> {
                labelView.text = "Moj"
                if (shareChannelConfig.mojIcon.isNullOrEmpty()) {
                    GlideUtils.loadSimple(iconView, R.drawable.mast_share_moj)
                } else {
                    GlideUtils.loadSimple(iconView, shareChannelConfig.mojIcon)
                }
            }
            "telegram" -> {
                labelView.text = "Telegram"
                if (shareChannelConfig.telegramIcon.isNullOrEmpty()) {
                    GlideUtils.loadSimple(iconView, R.drawable.mast_share_telegram)
                } else {
                    GlideUtils.loadSimple(iconView, shareChannelConfig.telegramIcon)
                }
            }
            "tiktok" -> {
                labelView.text = "Tiktok"
                if (shareChannelConfig.tikTokIcon.isNullOrEmpty()) {
                    GlideUtils.loadSimple(iconView, R.drawable.mast_share_tiktok)
                } else {
                    GlideUtils.loadSimple(iconView, shareChannelConfig.tikTokIcon)
                }
            }
            "helo" -> {
                labelView.text = "Helo"
                if (shareChannelConfig.heloIcon.isNullOrEmpty()) {
                    GlideUtils.loadSimple(iconView, R.drawable.mast_share_helo)
                } else {
                    GlideUtils.loadSimple(iconView, shareChannelConfig.heloIcon)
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
            "youtube" -> {
                labelView.text = "Youtube"
                if (shareChannelConfig.youtubeIcon.isNullOrEmpty()) {
                    GlideUtils.loadSimple(iconView, R.drawable.mast_share_youtube)
                } else {
                    GlideUtils.loadSimple(iconView, shareChannelConfig.youtubeIcon)
                }
            }
            "sharechat" -> {
                labelView.text = "Sharechat"
                if (shareChannelConfig.sharechatIcon.isNullOrEmpty()) {
                    GlideUtils.loadSimple(iconView, R.drawable.mast_share_sharechat)
                } else {
                    GlideUtils.loadSimple(iconView, shareChannelConfig.sharechatIcon)
                }
            }
            "more" -> {
                // The "more" cell ignores ShareChannelConfig and always shows the bundled
                // drawable.
                labelView.text = itemView.resources.getString(R.string.str_more)
                GlideUtils.loadSimple(iconView, R.drawable.mast_share_more)
            }
        }
    }
}
