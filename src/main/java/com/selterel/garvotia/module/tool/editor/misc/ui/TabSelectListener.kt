/*
 * Routes tab selections to the view holder's handlers, and unselect and reselect do nothing.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import com.google.android.material.tabs.TabLayout

class TabSelectListener(private val fragment: LocalMastFragment, private val holder: LocalMastFragment.NormalViewHolder) :
    TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        val pos = tab.position
        // Position 0 uses the photo handler when isAddPhotoTab is set, and position 1 uses the
        // third-tab handler only with exactly 3 tabs. Otherwise, and for position 2, the default
        // handler runs, and higher positions do nothing.
        when (pos) {
            0 -> {
                if (fragment.isAddPhotoTab) {
                    holder.selectPhotoTab(pos)
                } else {
                    holder.selectDefaultTab(pos)
                }
            }
            1 -> {
                if (holder.tabLayout!!.tabCount == 3) {
                    holder.selectThirdTab(pos)
                } else {
                    holder.selectDefaultTab(pos)
                }
            }
            2 -> {
                holder.selectDefaultTab(pos)
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {

    }

    override fun onTabReselected(tab: TabLayout.Tab) {

    }

}
