/*
 * A plain holder for the related-template answer. Every field is mutable and starts at 0 or null,
 * and that value stays when the answer leaves the field out.
 */
package com.dordeno.vivashow.entity

import androidx.annotation.Keep

/**
 * Templates related to a template (/api/rest/tc/getRelationTemplatePost), under "data"; each item
 * as the template center describes a template.
 */
@Keep
class SpecificTemplateGroupResponseExt {
    /**
     * Null until set, which is a different state from an empty list.
     */
    var data: List<Data>? = null

    /**
     * One related template. Field names follow the answer's keys as written, including lower-case
     * ones such as appmincode and previewurl.
     */
    @Keep
    class Data {
        var orderNo = 0
        var appmincode: String? = null
        var appmaxcode: String? = null
        var channel: String? = null
        /**
         * publishTime is the only Long field; the other counts and flags are Int.
         */
        var publishTime: Long = 0
        var lang: String? = null
        var intro: String? = null
        var event: String? = null
        var templateCode: String? = null
        var version = 0
        var type = 0
        var tcid: String? = null
        var subTcid: String? = null
        var sceneCode = 0
        var iconFromTemplate: String? = null
        var showImg: String? = null
        var previewurl: String? = null
        var previewtype = 0
        var filesize = 0
        var filename: String? = null
        var fileformat: String? = null
        /**
         * Duration is kept as text, not as a number.
         */
        var duration: String? = null
        var author: String? = null
        var extraInfo: String? = null
        var likecount = 0
        var points = 0
        var downUrl: String? = null
        /**
         * Width and height stay 0 when absent, and Int division such as width / height would then
         * throw.
         */
        var width = 0
        var height = 0
        var audioFlag = 0
        var templateExtend: String? = null
        var templateImgLength = 0
        var templateTextLength = 0
        var newFlag = 0
        var recommendFlag = 0
        var hotFlag = 0
        var downcount = 0
        var titleFromTemplate: String? = null
        var eventFromTemplateInfo: String? = null
        var extendFromTemplateInfoCountry: String? = null
        var templateRule: String? = null
        var creatorAddress: String? = null
        var creatorAvatarUrl: String? = null
        var creatorBirthday: String? = null
        var creatorCountry: String? = null
        var creatorExtendInfo: String? = null
        var creatorGender = 0
        var creatorId: String? = null
        var creatorLanguage: String? = null
        var creatorName: String? = null
        var traceId: String? = null
        var flag = 0
    }
}
