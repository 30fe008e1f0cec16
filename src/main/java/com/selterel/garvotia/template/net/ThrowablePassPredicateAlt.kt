/*
 * Rejects every throwable it is tested with, because checkError returns false for all input.
 */
package com.selterel.garvotia.template.net

import io.reactivex.functions.Predicate

class ThrowablePassPredicateAlt : Predicate<Any> {
    override fun test(t: Any): Boolean {
        return checkError(t as Throwable)
    }

    fun checkError(throwable: Throwable): Boolean {
        return false
    }
}
