/*
 * Closes the loading dialog through LoadingManager.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import loading.LoadingManager

suspend fun TemplateVVCEditorFragment.clearLoadingDialog() {
    LoadingManager.dismissLoadingDialog()
}
