/*
 * Function0 that returns the fragment passed in, unchanged, on every call.
 */
package com.dordeno.vivashow.home.page

import androidx.fragment.app.Fragment

class ViewModelOwnerFragmentProvider(
    private val fragment: Fragment,
) : Function0<Fragment> {
    override fun invoke(): Fragment = fragment
}
