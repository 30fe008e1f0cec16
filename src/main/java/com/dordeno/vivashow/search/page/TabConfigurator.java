/*
 * Titles each tab by handing the tab and its position to the search view holder whenever a
 * TabLayoutMediator builds the tabs.
 */
package com.dordeno.vivashow.search.page;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public final class TabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public TabConfigurator() {
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int i) {
        SearchActivity.SearchViewHolder.setTabTitle(tab, i);
    }

    public TabConfigurator(int i) {
    }
}
