/*
 * Maps marketing attribution sources between an integer type code, a source name and an enum
 * constant, and flags which sources count as bought audience users. Each constant carries its own
 * type, name and flag, and fromType and fromName compare against those fields with when. Both
 * lookups return Custom for anything no branch matches.
 */
package com.dordeno.mobile.platform.mediasource.model

import androidx.annotation.Keep

/**
 * attribution id and name、user
 */
@Keep
enum class Attribution(
    var mediaSourceType: Int,
    var mediaSourceName: String?,
    var isAudienceBuyUser: Boolean
) {
    ORGANIC(-1, null, false),
    UAC(2, "googleadwords_int", true),
    Facebook(3, "Facebook Ads", true),
    Firebase(4, "Firebase", false),
    Lme(5, "Lme", false),
    DouYin(6, "bytedance_int", true),
    TikTok(7, "bytedanceglobal_int", true),
    Change(8, "Change", false),
    AppLink(9,"AppLink",false),
    Share(11, "Share", false),
    KuaiShou(12, "kuaishou_int", true),
    HUAWEI(13, "huaweiglobal", true),
    Custom(999, "Custom", false);

    companion object {
        /**
         * Compares type with each listed constant's mediaSourceType in order and returns the first
         * match; for example 3 gives Facebook, while a value that no branch matches gives Custom.
         */
        fun fromType(type: Int): Attribution {
            return when (type) {
                ORGANIC.mediaSourceType -> ORGANIC
                UAC.mediaSourceType -> UAC
                Facebook.mediaSourceType -> Facebook
                Firebase.mediaSourceType -> Firebase
                Lme.mediaSourceType -> Lme
                DouYin.mediaSourceType -> DouYin
                TikTok.mediaSourceType -> TikTok
                Change.mediaSourceType -> Change
                Share.mediaSourceType -> Share
                KuaiShou.mediaSourceType -> KuaiShou
                else -> Custom
            }
        }

        /**
         * Matches name exactly and case-sensitively against the listed mediaSourceName values, so
         * "Facebook Ads" gives Facebook but "facebook ads" gives Custom.
         */
        fun fromName(name: String): Attribution {
            return when (name) {
                ORGANIC.mediaSourceName -> ORGANIC
                UAC.mediaSourceName -> UAC
                Facebook.mediaSourceName -> Facebook
                Firebase.mediaSourceName -> Firebase
                Lme.mediaSourceName -> Lme
                DouYin.mediaSourceName -> DouYin
                TikTok.mediaSourceName -> TikTok
                Change.mediaSourceName -> Change
                Share.mediaSourceName -> Share
                KuaiShou.mediaSourceName -> KuaiShou
                else -> Custom
            }
        }
    }
}
