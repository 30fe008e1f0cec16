package com.garvotia.mast.studio

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * 封装一个根据Function1生成的Observer实例
 * 这样就可以通过实现Function接口去监听LiveData中的值了
 * Equality follows the wrapped function, so removeObserver matches a new wrapper around the same
 * lambda.
 */
class FunctionObserver<T>(private val function: (T) -> Unit) : androidx.lifecycle.Observer<T>,
    FunctionAdapter {
    override fun onChanged(value: T) {
        function.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
