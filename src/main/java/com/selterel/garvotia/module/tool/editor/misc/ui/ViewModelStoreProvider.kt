/*
 * Returns the ViewModelStore of an owner that is held lazily.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreProvider(private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        // The owner is resolved on the first call and reused after that.
        return ownerDelegate.value.viewModelStore
    }
}
