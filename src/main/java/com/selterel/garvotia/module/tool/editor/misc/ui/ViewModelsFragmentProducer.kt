/*
 * Wraps a fragment as a no-argument function that returns that same fragment.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import androidx.fragment.app.Fragment

class ViewModelsFragmentProducer(
    private val fragment: Fragment
): Function0<Fragment> {
    override fun invoke(): Fragment {
        return fragment
    }
}
