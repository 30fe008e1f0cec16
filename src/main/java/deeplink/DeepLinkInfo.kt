package deeplink

import com.dordeno.mobile.platform.report.api.model.DeepLinkConfigVO

/**
 * A link or referrer that an attribution source received: the source's media source type
 * (Attribution.mediaSourceType) and the raw text (REF). deepLinkConfig is the todo it carries,
 * when the source resolved one.
 */
class DeepLinkInfo(val mediaSourceType: Int, val REF: String) {
    var deepLinkConfig: DeepLinkConfigVO? = null
}
