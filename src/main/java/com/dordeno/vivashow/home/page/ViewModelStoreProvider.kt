/*
 * Returns the ViewModelStore of the lazily resolved owner; the owner is resolved on the first
 * call, not at construction.
 */
package com.dordeno.vivashow.home.page

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
