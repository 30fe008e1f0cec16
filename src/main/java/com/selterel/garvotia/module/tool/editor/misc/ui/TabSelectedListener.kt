/*
 * Maps the selected tab index to the holder's photo, text or music panel. Which tabs are present
 * is read from fragment state and from the tab count.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import com.google.android.material.tabs.TabLayout

class TabSelectedListener(
    private val fragment: TemplateMastEditorFragment,
    private val holder: TemplateMastEditorFragment.NormalViewHolder
) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab) {
        val position: Int = tab.position
        // Index 0 shows the photo panel when isAddPhotoTab is true; otherwise it shows the text
        // panel if textAnimationInfoList is non-empty, and the music panel if not. The list must
        // not be null.
        if (position == 0) {
            val showPhotoTab: Boolean = fragment.isAddPhotoTab
            if (showPhotoTab) {
                holder.showPhotoPanel(position)
            } else {
                val showEffectTab: Boolean = fragment.textAnimationInfoList!!.size > 0
                if (showEffectTab) {
                    holder.showTextPanel(position)
                } else {
                    holder.showMusicPanel(position)
                }
            }
        } else if (position == 1) {
            // At index 1, a count of 3 tabs means the text tab sits there; with any other count,
            // index 1 shows music.
            val hasEffectTab: Boolean = holder.tabLayout!!.tabCount == 3
            if (hasEffectTab) {
                holder.showTextPanel(position)
            } else {
                holder.showMusicPanel(position)
            }
        } else if (position == 2) {
            holder.showMusicPanel(position)
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        // no-op
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
        // no-op
    }
}
