/*
 * Dismisses the loading dialog shown through LoadingManager.
 */
package com.selterel.vivashow

import loading.LoadingManager

private fun exportVideoEnd() {
    LoadingManager.dismissLoadingDialog()
}
