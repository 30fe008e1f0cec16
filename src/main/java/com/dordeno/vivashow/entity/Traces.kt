/*
 * Pairs a scene code with a trace, both nullable; both query responses above carry lists of these.
 */
package com.dordeno.vivashow.entity

import java.io.Serializable

data class Traces(
    val sceneCode: String?,
    val trace: String?,
) : Serializable
