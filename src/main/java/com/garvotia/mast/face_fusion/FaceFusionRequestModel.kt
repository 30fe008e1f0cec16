/*
 * Immutable request data for a face fusion call: a template code, a template rule and an image
 * URI. The properties are private, so callers read them through the getters.
 */
package com.garvotia.mast.face_fusion

import android.net.Uri

data class FaceFusionRequestModel(
    private val templateCode: String,
    private val templateRule: String,
    private val imageFileUri: Uri
) {

    fun getImageUri(): Uri {
        return imageFileUri
    }

    fun getTemplateCodeValue(): String {
        return templateCode
    }

    fun getTemplateRuleValue(): String {
        return templateRule
    }

}
