/*
 * Nested holders follow the creator's data: the creator holds extendInfo, which holds platform.
 * Each level may be null, so reaching platformName takes two nullable steps.
 */
package com.dordeno.vivashow.entity

import androidx.annotation.Keep

/** A template creator as the user centre describes one (/api/rest/ucenter/v2/infoList). */
@Keep
class UCreator {
    var uid: String? = null
    var nickname: String? = null
    var avatarUrl: String? = null
    var gender: Int = 0
    var extendInfo: ExtendInfo? = null

    @Keep
    class ExtendInfo {
        var selfIntro: String? = null
        var platform: Platform? = null
    }

    @Keep
    class Platform {
        var platformId: String? = null
        var platformName: String? = null
        var platformType: Int = 0
    }
}
