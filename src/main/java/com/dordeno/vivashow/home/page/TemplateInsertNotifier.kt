/*
 * Tells the fragment's template pager adapter, if there is one, that an item was inserted at
 * position 0.
 */
package com.dordeno.vivashow.home.page

internal fun HomeFragment.notifyTemplateInserted() {
    viewPagerTemplateAdapter?.notifyItemInserted(0)
}
