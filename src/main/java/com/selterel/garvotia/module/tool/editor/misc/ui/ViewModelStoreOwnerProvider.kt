/*
 * Calls the producer on each invoke and unchecked-casts its result to T.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProvider<T : ViewModelStoreOwner>(private val ownerProducer: () -> Any?) : () -> T {
    override fun invoke() = ownerProducer.invoke() as T
}
