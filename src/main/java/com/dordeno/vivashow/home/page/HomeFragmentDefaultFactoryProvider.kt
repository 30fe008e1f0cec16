/*
 * Supplies the ViewModel factory for a lazily resolved store owner: on invoke it resolves the
 * owner and uses that owner's default factory, falling back to the fragment's own default factory
 * when the owner has none.
 */
package com.dordeno.vivashow.home.page

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class HomeFragmentDefaultFactoryProvider(
    private val thisViewModels: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override operator fun invoke(): ViewModelProvider.Factory {
        val owner = (ownerDelegate.value) as? HasDefaultViewModelProviderFactory
        return owner?.defaultViewModelProviderFactory ?: thisViewModels.defaultViewModelProviderFactory
    }
}
