/*
 * Ad query response whose configuration maps and Traces list may each be null.
 */
package com.dordeno.vivashow.entity

import java.io.Serializable

data class QueryAdRespData(
    val configuration: List<Map<String, Any>>?,
    val traces: List<Traces>?,
) : Serializable
