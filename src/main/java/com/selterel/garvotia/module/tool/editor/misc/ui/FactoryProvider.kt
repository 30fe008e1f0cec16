/*
 * Chooses the ViewModelProvider.Factory for a view-model lookup.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

internal class FactoryProvider(
    private val thisViewModels: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Reading ownerDelegate.value resolves the lazy owner on first use. That owner's default
        // factory is used if it has one, otherwise the given fragment's default factory.
        return ownerDelegate.value.let { storeOwner ->
            val factory = storeOwner.let {
                (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: thisViewModels.defaultViewModelProviderFactory
            }
            factory
        }
    }
}
