/*
 * Serializable request parameters for recommended search, with paging starting at page 1 and the
 * page size taken from AdSettings.
 */
package com.dordeno.vivashow.search.bean

import com.dordeno.vivashow.config.AdSettings
import java.io.Serializable

data class RecommendRequestBean(
    val pageNum: Int = 1,
    val pageSize: Int = AdSettings.recommendSearchPageSize,
    val latestVisits: List<String> = emptyList(),
    val latestTraceMap: Map<String, String>? = null,
    val minSize: Int = 5,
    val exposeClean: Boolean = false,
) : Serializable
