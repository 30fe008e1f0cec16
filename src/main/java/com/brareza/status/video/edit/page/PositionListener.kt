/*
 * Callback invoked with the new integer position whenever it changes.
 */
package com.brareza.status.video.edit.page

interface PositionListener {
    fun onPositionChanged(pos: Int)
}
