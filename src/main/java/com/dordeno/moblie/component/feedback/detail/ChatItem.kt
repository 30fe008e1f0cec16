package com.dordeno.moblie.component.feedback.detail

/**
 * One entry of the feedback chat: itemType 0 is the user's message, 1 the service's reply;
 * chatLogType 0 text, 1 a picture, 2 a video, 4 a file.
 */
class ChatItem(var itemType: Int) {
    var id: Long = 0
    var issueId: Long = 0
    var content: String = ""
    var chatLogType: Int = 0
    var timestamp: Long = 0
    var coverUrl: String = ""
    var localCoverUrl: String = ""
    var videoUrl: String = ""
    var showDate: Boolean = false
    var showRetract: Boolean = false
    var showEnd: Boolean = false
    var isIssueBoundary: Boolean = false
    var isNewQuestion: Boolean = false
    var isCompleted: Boolean = false
    var isFailed: Boolean = false
    /** Set by FeedbackUploader when an upload or its post fails. */
    var isUploadFailed: Boolean = false
    var fileUrl: String = ""
    var completeReason: Int = 0
    val uploadState = UploadState()

    /** After a successful upload, FeedbackUploader stores what the server now holds. */
    fun updateContent(content: String) {
        this.content = content
    }

    fun updateImageUrl(url: String) {
        coverUrl = url
    }

    fun updateFileUrl(url: String) {
        fileUrl = url
    }

    /** stateFlag 1 while an upload of this entry's media runs, 2 once posted, 3 failed (FeedbackUploader). */
    class UploadState {
        var stateFlag: Int = 0
        var progress: Int = 0
    }
}
