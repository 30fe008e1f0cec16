/*
 * Callbacks for an export list: item taps, free exports, upgrade taps, and watching a video.
 */
package com.lorlavia.mobile.tools.service.tool.editor.hdexport

interface OnExpItemClickCB {
    fun onResolutionClick(item: ExportItemInfo)
    fun onExportFreeItemClick(item: ExportItemInfo)
    fun onGotoGpPro(resolutionType: Int)
    fun onWatchVideo(resolutionType: Int)
}
