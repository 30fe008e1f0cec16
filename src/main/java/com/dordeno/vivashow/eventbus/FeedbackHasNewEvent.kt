package com.dordeno.vivashow.eventbus

import java.io.Serializable

/**
 * feedback消息更新事件
 */
class FeedbackHasNewEvent :Serializable
