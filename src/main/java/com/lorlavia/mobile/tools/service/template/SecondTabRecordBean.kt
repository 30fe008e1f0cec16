/*
 * Nullable tag id and name, read by addSecondTabParams; Serializable and kept by shrinking.
 */
package com.lorlavia.mobile.tools.service.template

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class SecondTabRecordBean(val tagId: String?, val name: String?) : Serializable
