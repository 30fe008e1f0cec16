/*
 * After suspending for 200 ms, sets up the player, cover and title, then hides normalViewHolder.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import android.view.View
import kotlinx.coroutines.delay

suspend fun TemplateMastEditorFragment.onViewCreatedAction() {
    delay(200)
    addPlayer()
    initCover()
    initTitle()
    normalViewHolder!!.let {
        it.updateVisibility(View.GONE)
    }
}
