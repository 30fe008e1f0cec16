/*
 * Holds the channel labels, channel type numbers and app package names used across the share code.
 * ChannelRegistry reads STORIES_TYPE, FEED_TYPE, WHATSAPP_TYPES and the package constants.
 * SNS_LABELS is keyed by the same strings channelFor accepts, except "more".
 */
package com.garvotia.mast.studio.share

import constants.PackageNames

object ShareConstants {
    @JvmStatic
    val SNS_LABELS = mapOf("whatsapp" to "WhatsApp",
        "tiktok" to "Tiktok",
        "facebook" to "Facebook",
        "helo" to "Helo",
        "instagram" to "Instagram",
        "insFeed" to "Instagram",
        "messenger" to "Messenger",
        "telegram" to "Telegram",
        "snapchat" to "Snapchat",
        "sharechat" to "Sharechat",
        "youtube" to "Youtube",
        "moj" to "Moj",
        "josh" to "Josh")
    /**
     * STORIES_TYPE and FEED_TYPE are what keep the two Instagram entries apart, since they share
     * one package.
     */
    const val STORIES_TYPE = 2001
    const val FEED_TYPE = 2002
    @JvmStatic
    val WHATSAPP_TYPES = setOf(32, 33)
    const val MOJ_PACKAGE = "in.mohalla.video"
    const val BUZZ_PACKAGE = "app.buzz.share"
    const val TELEGRAM_PACKAGE = "org.telegram.messenger"
    const val JOSH_PACKAGE = "com.eterno.shortvideos"
    const val SHARECHAT_PACKAGE = "in.mohalla.sharechat"
    /**
     * Holds the same value ChannelRegistry uses as the tiktok package.
     */
    @JvmField
    val TIKTOK_PACKAGES = PackageNames.TIKTOK

    const val DISCORD_PACKAGE = "com.discord"
    const val ZALO_PACKAGE = "com.zing.zalo"
    const val VTUBE_PACKAGE = "co.vtube.fvtech"
    const val OK_PACKAGE = "ru.ok.android"
    const val VIBER_PACKAGE = "com.viber.voip"
}
