/*
 * Ties an optional coroutine job to an Android lifecycle: once bindLifecycle registers the
 * observer, destruction cancels the job and the observer removes itself.
 */
package com.garvotia.mast.studio.share

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Job

class LifecycleBinder(val job: Job? = null) : DefaultLifecycleObserver {
    var lifecycle: Lifecycle? = null

    fun bindLifecycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
        lifecycle.addObserver(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        job?.cancel()
        super.onDestroy(owner)
        lifecycle?.removeObserver(this)
    }
}
