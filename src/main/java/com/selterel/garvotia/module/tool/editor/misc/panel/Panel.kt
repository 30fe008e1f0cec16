/*
 * Contract for editor panels shown in a container, dismissed, and queried.
 */
package com.selterel.garvotia.module.tool.editor.misc.panel

import android.view.ViewGroup

interface Panel {
    fun isShowing(): Boolean

    fun show(container: ViewGroup)

    fun dismiss()
}
