/*
 * Adapts a Kotlin function to a LiveData Observer, passing each possibly null value straight
 * through.
 */
package com.garvotia.mast.studio

import androidx.lifecycle.Observer

class LiveDataFunctionObserver<T>(private val function: (T?) -> Unit) : Observer<T?> {
    override fun onChanged(t: T?) {
        return function(t)
    }
}
