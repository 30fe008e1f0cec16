/*
 * Mutable holder for a link type plus four optional strings, all null until set. toString prints a
 * null field as "null".
 */
package com.dordeno.mediasource.link

import com.dordeno.mediasource.link.import_.LinkType

class LinkInfo(var linkType: LinkType) {

    var vcmId: String? = null
    var todoCode: String? = null
    var todoContent: String? = null
    var extraStr: String? = null

    override fun toString(): String {
        return "linkType = $linkType, vcmId = $vcmId, todoCode = $todoCode, todoContent = $todoContent, extraStr = $extraStr"
    }
}
