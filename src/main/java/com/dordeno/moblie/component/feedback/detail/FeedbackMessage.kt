package com.dordeno.moblie.component.feedback.detail

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One row of FeedbackDetailListAdapter: the presenter's ChatItem as the list shows it. itemType 0
 * is the user's message, 1 the service's; type is the chat log type (1 picture, 2 video, 4 file).
 */
class FeedbackMessage(val chat: ChatItem) : MultiItemEntity {
    override fun getItemType() = chat.itemType
    val type get() = chat.chatLogType
    val content get() = chat.content
    val timestamp get() = chat.timestamp
    val imageUrl get() = chat.coverUrl.ifEmpty { chat.localCoverUrl }
    val linkUrl get() = chat.videoUrl
    val showTime get() = chat.showDate
    val showStart get() = chat.isNewQuestion
    val showWait get() = chat.isNewQuestion
    val showEnd get() = chat.showEnd || chat.isCompleted
    val completeReason get() = chat.completeReason
    val showRetry get() = chat.isFailed || chat.isUploadFailed
    val uploadTask get() = chat.uploadState
}
