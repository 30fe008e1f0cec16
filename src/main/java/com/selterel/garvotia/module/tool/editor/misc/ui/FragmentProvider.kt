/*
 * A function that returns the one fragment it was given.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import androidx.fragment.app.Fragment

class FragmentProvider<T : Fragment>(private val fragment: T) : () -> T {
    override fun invoke() = fragment
}
