/*
 * Turns channel key strings into ShareChannelBean entries for the share row. Each entry carries a
 * label, the key, a numeric type, an icon drawable and a target package. channelFor is the one
 * lookup table. toChannelBeans maps a list of keys through it in order and drops beans whose title
 * is null. isSnsType tests a numeric type against ShareConstants.WHATSAPP_TYPES. ShareView calls
 * toChannelBeans whenever its channels are set.
 */
package com.garvotia.mast.studio.share

import app.share2.ShareChannelBean
import resource.ResUtils.getString
import com.garvotia.mast.studio.R
import constants.PackageNames

object ChannelRegistry {
    /**
     * Keys are matched exactly and case-sensitively, and a fresh bean is built on every call.
     * Titles taken from getString resolve against the resources current at that moment. Several
     * channels share 1000 as their third argument, so that value alone does not tell channels
     * apart.
     */
    fun channelFor(name:String):ShareChannelBean {
        // "instagram" and "insFeed" target the same package and differ only in STORIES_TYPE versus
        // FEED_TYPE, so the type, not the package, separates stories from feed. Any key not listed
        // falls to the else branch.
        return when(name) {
            "whatsapp" -> ShareChannelBean(
                getString(R.string.str_whatsapp),
                name,
                32,
                R.drawable.mast_share_whatsapp,
                "com.whatsapp"
            )
            "facebook" -> ShareChannelBean(
                getString(R.string.str_facebook),
                name,
                28,
                R.drawable.mast_share_facebook,
                "com.facebook.katana"
            )
            "instagram" -> ShareChannelBean(
                "Stories",
                name,
                ShareConstants.STORIES_TYPE,
                R.drawable.mast_share_ins_story,
                "com.instagram.android"
            )
            "youtube" -> ShareChannelBean(
                "Youtube",
                name,
                26,
                R.drawable.mast_share_youtube,
                "com.google.android.youtube"
            )
            "moj" -> ShareChannelBean(
                "Moj",
                name,
                1000,
                R.drawable.mast_share_moj,
                ShareConstants.MOJ_PACKAGE
            )
            "helo" -> ShareChannelBean(
                "Helo",
                name,
                1000,
                R.drawable.mast_share_helo,
                ShareConstants.BUZZ_PACKAGE
            )
            "josh" -> ShareChannelBean(
                "Josh",
                name,
                1000,
                R.drawable.mast_share_josh,
                ShareConstants.JOSH_PACKAGE
            )
            "tiktok" -> ShareChannelBean(
                "Tiktok",
                name,
                54,
                R.drawable.mast_share_tiktok,
                PackageNames.TIKTOK
            )
            "insFeed" -> ShareChannelBean(
                "Feed",
                name,
                ShareConstants.FEED_TYPE,
                R.drawable.mast_share_instagram,
                "com.instagram.android"
            )
            "sharechat" -> ShareChannelBean(
                "Sharechat",
                name,
                1000,
                R.drawable.mast_share_sharechat,
                ShareConstants.SHARECHAT_PACKAGE
            )
            "telegram" -> ShareChannelBean(
                "Telegram",
                name,
                1000,
                R.drawable.mast_share_telegram,
                ShareConstants.TELEGRAM_PACKAGE
            )
            "snapchat" -> ShareChannelBean(
                "Snapchat",
                name,
                1000,
                R.drawable.mast_share_snapchat,
                "com.snapchat.android"
            )
            "messenger" -> ShareChannelBean(
                "Messenger",
                name,
                1000,
                R.drawable.mast_share_messenger,
                "com.facebook.orca"
            )
            "more" -> {
                // The "more" entry ignores the incoming key and passes "others" as its second
                // argument, with an empty package string. Code comparing that field against "more"
                // will not match.
                ShareChannelBean(
                    getString(R.string.str_more),
                    "others",
                    100,
                    R.drawable.mast_share_more,
                    ""
                )
            }
            else -> ShareChannelBean(null, "unknown", 0, 0, "")
        }
    }

    @JvmStatic
    fun toChannelBeans(strings: List<String>): List<ShareChannelBean> {
        // Output order follows the input, duplicate keys yield duplicate beans, and an empty list
        // gives an empty result.
        val list = strings.map { channelFor(it) }
        // Filtering happens after mapping, so every key is still looked up once even when its bean
        // is dropped.
        return list.filter { it.title!=null }
    }
    /**
     * Returns true only for 32 and 33. 32 is the third argument channelFor gives "whatsapp", so
     * that value passes, while 28, given to "facebook", does not.
     */
    @JvmStatic
    fun isSnsType(snsType:Int):Boolean {
        return snsType in ShareConstants.WHATSAPP_TYPES
    }
}
