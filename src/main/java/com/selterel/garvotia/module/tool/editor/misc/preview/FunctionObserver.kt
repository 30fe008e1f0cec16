/*
 * Wraps a Kotlin function as a LiveData Observer. Because equality and hash come from the wrapped
 * function, two wrappers around the same lambda are equal, so an observer can be removed by
 * passing a fresh wrapper.
 */
package com.selterel.garvotia.module.tool.editor.misc.preview

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: T) {
        function.invoke(value)
    }

    // 以被包装的函数判断相等
    override fun equals(other: Any?): Boolean {
        // Any Observer that is also a FunctionAdapter qualifies, so equality is not limited to
        // this class.
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

}
