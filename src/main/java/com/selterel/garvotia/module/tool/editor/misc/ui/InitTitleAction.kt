/*
 * Binds the title through normalViewHolder, throwing if it is still null.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

fun TemplateMastEditorFragment.initTitleAction() {
    normalViewHolder!!.let {
        it.bindTitle()
    }
}
