/*
 * Carries the similar-recommendation switch and page size, made Serializable for Java
 * serialization.
 */
package com.dordeno.vivashow.config

import java.io.Serializable

data class PreviewSimilarConfig(val switch: String? = "close", val similarRecommendPageSize: Int? = 10) : Serializable
