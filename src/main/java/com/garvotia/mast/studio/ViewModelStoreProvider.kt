/*
 * Returns the activity's view model store on each call, for places that expect a function
 * producing a store.
 */
package com.garvotia.mast.studio

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.functions.Function0

class ViewModelStoreProvider(private val activity: ComponentActivity): Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
