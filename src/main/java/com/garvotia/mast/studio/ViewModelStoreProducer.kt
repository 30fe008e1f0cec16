/*
 * Yields the activity's ViewModel store when invoked, so created ViewModels share the activity's
 * scope.
 */
package com.garvotia.mast.studio

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProducer(private val activity: ComponentActivity) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }

}
