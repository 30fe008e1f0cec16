/*
 * Two callbacks marking when a panel is shown and hidden.
 */
package com.selterel.garvotia.module.tool.editor.misc.manager

interface PhotoPanelListener {
    fun onPanelShown()

    fun onPanelHidden()
}
