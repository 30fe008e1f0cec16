/*
 * Supplies ViewPager2 with one FragmentTemplateList per second-level tab of the bound tag model.
 * Only tabs whose event code equals one fixed value are shown. If there are none, a single page is
 * shown. bindTabModel must be called with a non-null model before pages are created, because
 * createFragment dereferences tabModel with !!. Each bind hands out fresh ids from nextItemId and
 * empties itemIdSet. As a result, containsItem rejects the pages created under the previous model,
 * and the pager rebuilds them.
 */
package com.dordeno.vivashow.home.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.extensions.isNotEmptyCollection
import com.dordeno.vivashow.home.page.FragmentTemplateList
import com.dordeno.vivashow.template.SecondTab
import java.lang.ref.WeakReference
import java.util.WeakHashMap

class ViewPagerTemplateWrapAdapter(fragment: Fragment) :
    FragmentStateAdapter(fragment) {

    private var tabModel: TemplateTabAdapter.TemplateTagModel? = null
    var secondTabs: List<SecondTab>? = null
    val fragments = WeakHashMap<Int, WeakReference<Fragment>?>()
    private val itemIds = ArrayList<Long>()
    private val itemIdSet = HashSet<Long>()
    private var nextItemId = 0L

    override fun getItemCount(): Int {
        // A null or empty tab list still yields one page, and bindTabModel gives that page an id.
        return if (secondTabs != null && secondTabs!!.isNotEmptyCollection()) secondTabs!!.size else 1
    }

    fun fragmentRef(index: Int) = fragments[index]

    override fun containsItem(itemId: Long): Boolean {
        return itemIdSet.contains(itemId)
    }

    override fun createFragment(position: Int): Fragment {
        val itemId = itemIds[position]
        itemIdSet.add(itemId)
        // The page receives the whole tag model along with its index, so it can look up its own
        // tab.
        val fragmentTemplateList = FragmentTemplateList.newInstance(tabModel!!, position)
        if (fragments[position] != null) {
            fragments[position] = null
        }
        fragments[position] = WeakReference(fragmentTemplateList)
        return fragmentTemplateList
    }



    override fun getItemId(position: Int): Long {
        return itemIds[position]
    }

    /**
     * For example, a first bind with three matching tabs gives ids 0, 1 and 2. A later bind with
     * none gives the single id 3.
     */
    fun bindTabModel(templateTagModel: TemplateTabAdapter.TemplateTagModel?) {
        tabModel = templateTagModel
        secondTabs = tabModel?.extend?.secondTabList?.filter {
            it.event?.code == "630010"
        }
        itemIds.clear()
        itemIdSet.clear()
        secondTabs?.forEachIndexed { index, tab ->
            runCatching {
                // Ids come from a running counter, so they do not recur when a different tab
                // model is bound.
                itemIds.add(nextItemId++)
            }.onFailure {
                itemIds.add(-1)
            }
        }
        // Gives the single fallback page an id, so that getItemId(0) has a value to return.
        if (secondTabs.isNullOrEmpty()) {
            itemIds.add(nextItemId++)
        }
    }

}
