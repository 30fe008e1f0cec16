package com.dordeno.vivashow.config

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Remote config of how VVC templates crop their pictures: one crop level per template (by ttid).
 * Templates that are not listed use the level 5.
 */
@Keep
data class VvcCropStyleConfig(
    @JvmField val cropItems: List<CropItem>? = null
) : Serializable {

    @Keep
    data class CropItem(
        @JvmField val ttid: String? = null,
        @JvmField val cropLevel: Int = 5
    ) : Serializable
}
