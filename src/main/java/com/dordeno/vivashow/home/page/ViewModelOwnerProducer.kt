/*
 * Wraps an untyped producer and casts its result to ViewModelStoreOwner; a result of any other
 * type throws ClassCastException.
 */
package com.dordeno.vivashow.home.page

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerProducer(
    private val ownerProducer: Function0<Any>,
) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner = ownerProducer.invoke() as ViewModelStoreOwner
}
