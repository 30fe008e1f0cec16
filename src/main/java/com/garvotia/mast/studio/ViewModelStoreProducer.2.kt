package com.garvotia.mast.studio

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProducer(private val activity: ComponentActivity) : () -> ViewModelStore  {

    override fun invoke(): ViewModelStore {
        // Returns the activity's store, so view models share the activity's lifetime.
        return activity.viewModelStore
    }

}
