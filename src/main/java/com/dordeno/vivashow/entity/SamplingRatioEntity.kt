/*
 * Keep stops code shrinkers from removing or renaming it; ratio defaults to 1.0, ratioMap to null.
 */
package com.dordeno.vivashow.entity

import androidx.annotation.Keep

@Keep
data class SamplingRatioEntity(
    val ratio: Double? = 1.0,
    val ratioMap: HashMap<String, Double>? = null,
)
