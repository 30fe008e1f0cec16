package com.garvotia.mast.face_fusion

/**
 * The texts of the face-fusion error dialogs that name no server message.
 */
object FaceFusionErrorText {
    fun getCloudDefaultError(): String = "The cloud is busy now, please try again later."

    fun getNetworkError(): String = "Network error, please check your connection and try again."
}
