package com.dordeno.vivashow.home.viewmodel

/**
 * Parameters of the hot-template mix that template list requests send to the template service:
 * topN hot templates are put first in a group, n1 and n2 are the recommendation percentages. With no
 * configuration the server's own mix applies (all zero).
 */
object HotTemplateHelper {

    data class TopNConfig(val groupCode: String, val topN: Int)

    var n1: Int = 0
        private set

    var n2: Int = 0
        private set

    fun getTopNConfig(groupCode: String): TopNConfig = TopNConfig(groupCode, 0)
}
