/*
 * Gives a data-binding fragment a ViewModel scoped to the fragment and created lazily on first
 * access, with its class read by reflection from the subclass's second type argument.
 */
package com.dordeno.vivashow.base

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.lang.reflect.ParameterizedType

abstract class ViewModelFragment<DB : ViewDataBinding, VM : ViewModel> : BaseBindingFragment<DB>() {
    val viewModel by lazy {
        createViewModel()
    }

    private fun createViewModel(): VM {
        return ViewModelProvider(this).get(getVmClazz<Class<VM>>(this))
    }

    // Returns the second type argument of the generic superclass of obj's class
    @Suppress("UNCHECKED_CAST")
    fun <VM> getVmClazz(obj: Any): VM {
        // This works only when obj's class directly extends a parameterized ViewModelFragment.
        // Otherwise the cast or the index fails.
        return (obj.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as VM
    }
}
