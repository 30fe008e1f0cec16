/*
 * Holds one export option: a name string resource id, a VIP flag and an export type.
 */
package com.lorlavia.mobile.tools.service.tool.editor.hdexport

class ExportItemInfo(
    nameStrID: Int,
    isVipItem: Boolean,
    var exportType: Int
) {
    var nameStrID = 0
    var isVipItem = false

    init {
        this.nameStrID = nameStrID
        this.isVipItem = isVipItem
    }
}
