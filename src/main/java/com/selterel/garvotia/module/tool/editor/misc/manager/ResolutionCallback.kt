/*
 * Callbacks for setting or selecting an Int resolution type, and for dismissal.
 */
package com.selterel.garvotia.module.tool.editor.misc.manager

interface ResolutionCallback {
    fun setResolution(type: Int)

    fun onItemSelected(type: Int)

    fun onDismiss()
}
