/*
 * After a 200 ms suspend, adds the player and cover if playerFragment exists.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import kotlinx.coroutines.delay

suspend fun LocalMastFragment.addPlayerAfterDelay() {
    delay(200)
    if (playerFragment != null) {
        addPlayer()
        initCover()
    }
}
