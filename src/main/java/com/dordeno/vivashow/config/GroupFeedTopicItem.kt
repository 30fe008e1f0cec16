package com.dordeno.vivashow.config

import androidx.annotation.Keep

/**
 * One feed topic of the home page, listed by remote config: the template group (category) whose
 * feed shows the topic cards, and the cards.
 */
@Keep
class GroupFeedTopicItem {
    var groupId: Long = 0
    var topics: List<Topic>? = null

    /**
     * One topic card: bannerPos is a comma list of 1-based indexes into the feed tools config
     * ("2,3"), position the 1-based place of the card in the feed.
     */
    @Keep
    class Topic {
        var bannerPos: String? = null
        var position: Int = 0
    }
}
