/*
 * Predicate over throwables that rejects every value, because checkError returns false for any
 * input.
 */
package com.selterel.garvotia.template.net

import io.reactivex.functions.Predicate

class ThrowablePassPredicate : Predicate<Any> {
    override fun test(t: Any): Boolean {
        return checkError(t as Throwable)
    }

    fun checkError(throwable: Throwable): Boolean {
        return false
    }
}
