/*
 * Supplies the two search pages to a ViewPager2: position 0 is the template search and any other
 * position is the creator search.
 */
package com.dordeno.vivashow.search.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dordeno.vivashow.search.page.FragmentSearchCreator
import com.dordeno.vivashow.search.page.FragmentSearchTemplate

class SearchVpAdapter(
    val activity: FragmentActivity
) : FragmentStateAdapter(activity) {
    override fun createFragment(position: Int): Fragment {
        return if (position == 0) FragmentSearchTemplate.newInstance()
        else FragmentSearchCreator.newInstance()
    }

    override fun getItemCount(): Int {
        // Must stay in step with createFragment, which only tells position 0 from every other
        // position.
        return 2
    }
}
