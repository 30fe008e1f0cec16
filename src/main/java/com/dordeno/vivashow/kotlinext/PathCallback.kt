/*
 * Callback with one method that hands a path string to its implementer.
 */
package com.dordeno.vivashow.kotlinext

interface PathCallback {
    fun onPathResult(path: String)
}
