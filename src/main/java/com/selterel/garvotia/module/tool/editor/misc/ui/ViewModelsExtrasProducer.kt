/*
 * Supplies the CreationExtras used when view models are created, taking the first source that
 * yields a value from a fixed chain of fallbacks.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelsExtrasProducer(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
): Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // An explicit producer wins; otherwise the owner's default extras if it has a default
        // factory; otherwise CreationExtras.Empty, so the result is never null.
        return extrasProducer?.invoke()
            ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
