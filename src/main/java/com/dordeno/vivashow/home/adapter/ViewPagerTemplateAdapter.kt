/*
 * Supplies ViewPager2 with one template-list page per template group. Each page's stable id comes
 * from the group's numeric groupcode. updateGroups must run before the pager asks for pages,
 * because it fills both groups and the id list that getItemId and createFragment index by
 * position. createFragment records each page's id in itemIdSet so containsItem recognizes it, and
 * keeps a weak reference to the page, keyed by position, for fragmentRef. tabModel picks the page
 * that should receive a preselected second-level tag.
 */
package com.dordeno.vivashow.home.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dordeno.vivashow.home.page.FragmentWrapPage
import com.dordeno.vivashow.kotlinext.logDebug
import com.dordeno.vivashow.template.TemplatePackageList
import java.lang.ref.WeakReference
import java.util.WeakHashMap

class ViewPagerTemplateAdapter(fragment: Fragment) :
    FragmentStateAdapter(fragment) {

    var tabModel: TemplateTabAdapter.TemplateTagModel? = null
    private var groups: List<TemplatePackageList.TemplateGroupListBean>? = null
    var tag: String? = ""
    val fragments = WeakHashMap<Int, WeakReference<Fragment>?>()
    private val itemIds = ArrayList<Long>()
    private val itemIdSet = HashSet<Long>()

    override fun getItemCount(): Int {
        // Is zero until updateGroups has been called.
        return groups?.size ?: 0
    }

    fun fragmentRef(index: Int) = fragments[index]

    /**
     * FragmentStateAdapter removes fragments whose ids this rejects, so a page counts as present
     * only if it was created since the last updateGroups.
     */
    override fun containsItem(itemId: Long): Boolean {
        return itemIdSet.contains(itemId)
    }

    override fun createFragment(position: Int): Fragment {
        logDebug(position.toString(), "ViewPagerTemplateAdapter:")
        val itemId = itemIds[position]
        itemIdSet.add(itemId)
        val group = groups!![position]
        // Only the page at tabModel.tagPos gets the second tag. For example, tagPos 2 with
        // secondTagPos 1 passes 1 to page 2 and null to every other page.
        val secondTags = if (tabModel?.tagPos == position) tabModel?.secondTagPos else null
        val fragmentTemplateList = FragmentWrapPage.newInstanceWithTag(
            TemplateTabAdapter.TemplateTagModel(
                group.title,
                group.icon,
                group.groupcode?.toLong(),
                false,
                updateTime = group.publishtime,
                extend = group.extend,
                tagPos = position,
                secondTagPos = secondTags,
                sceneCode = group.sceneCode
            )
        )
        if (fragments[position] != null) {
            fragments[position] = null
        }
        // Holds the page weakly, so fragmentRef can return a cleared reference once the fragment
        // is collected.
        fragments[position] = WeakReference(fragmentTemplateList)
        return fragmentTemplateList
    }

    override fun getItemId(position: Int): Long {
        return itemIds[position]
    }

    /**
     * Drops the fragment references still held, then rebuilds the ids so position lookups match the
     * new groups.
     */
    fun updateGroups(groups: ArrayList<TemplatePackageList.TemplateGroupListBean>) {
        // Keeps the caller's list itself, so the page count follows that list.
        this.groups = groups
        fragments.clear()
        itemIds.clear()
        itemIdSet.clear()
        // 数据更新改了 itemIDs
        groups.forEachIndexed { index, group ->
            runCatching {
                itemIds.add(group.groupcode!!.toLong())
            }.onFailure {
                // A missing or non-numeric groupcode gives a negative id derived from its position.
                itemIds.add(-1L - index)
            }
        }
    }
}
