package com.dordeno.vivashow.config

import androidx.annotation.Keep

/**
 * One feed topic of the home page, listed by remote config.
 */
@Keep
class GroupFeedTopicItem
