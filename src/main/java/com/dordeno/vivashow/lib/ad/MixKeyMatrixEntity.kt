/*
 * One key-matrix group holding the ad items from the JSON "ad" field, with requestType defaulting
 * to 2.
 */
package com.dordeno.vivashow.lib.ad

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class MixKeyMatrixEntity(
    @SerializedName("ad") val ad: List<AdItem>?,
    var requestType: Int = 2
) : Serializable
