/*
 * Holds one ad bid response together with its parsed markup and ad kind, and answers whether there
 * is anything to show. setBidResponse fills all three fields. reset() sets them back to null, and
 * hasAdContent() then returns false.
 */
package com.dordeno.xiaoying.ads.xyads.ads.data

import com.dordeno.xiaoying.ads.xyads.ads.api.XYAdxBidResp
import markup.AdMarkup
import markup.AdMarkupParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException

class XYAdxInfo {

    var adBidResp: XYAdxBidResp? = null

    var adMarkup: AdMarkup? = null

    var adType: AdType? = null

    enum class AdType {
        Banner,
        Video,
        Native
    }

    fun reset() {
        adBidResp = null
        adMarkup = null
        adType = null
    }

    @Throws(IOException::class, XmlPullParserException::class)
    fun setBidResponse(xyAdxBidResp: XYAdxBidResp, adType: AdType) {
        this.adType = adType
        this.adBidResp = xyAdxBidResp
        // Only the first bid entry's adm is parsed. A null data list throws before adMarkup is
        // assigned, but adType and adBidResp are already set by then.
        this.adMarkup = AdMarkupParser.parse(xyAdxBidResp.data!![0].adm)
    }

    // 是否有广告内容
    fun hasAdContent(): Boolean {
        // Banner checks the raw adm text and Video checks the first media file URL of the parsed
        // markup. Native and a null type always give false.
        return when (adType) {
            AdType.Banner -> {
                adBidResp?.data?.getOrNull(0)?.adm?.isNotEmpty() ?: false
            }

            AdType.Video -> {
                val videoUrl = adMarkup?.mediaFiles?.firstOrNull()?.url
                videoUrl?.isNotEmpty() ?: false
            }

            else -> false
        }
    }

}
