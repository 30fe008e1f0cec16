/*
 * Efficacy query response in which every field is nullable, so any part, traces included, may be
 * absent.
 */
package com.dordeno.vivashow.entity

import java.io.Serializable

data class QueryEfficacyRespData(
    val abTagList: String?,
    val efficacyList: Map<String, Any>?,
    val userPowerList: List<String>?,
    val noDeviceConfigs: Map<String, Any>?,
    val traces: List<Traces>?,
) : Serializable
