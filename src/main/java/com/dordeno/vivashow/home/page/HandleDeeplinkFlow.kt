/*
 * Polls every 500 ms until the for-you tab's template list fragment reports its model initialized,
 * then emits true once and stops; a missing page or another fragment type just means another wait.
 */
package com.dordeno.vivashow.home.page

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

class HandleDeeplinkFlow(private val fragment: HomeFragment) : suspend (FlowCollector<Boolean>) -> Unit {
    override suspend fun invoke(flow: FlowCollector<Boolean>) {
        while (true) {
            val page =
                fragment.viewPagerTemplateAdapter?.fragmentRef(HomeFragment.ForYouTagIndex)?.get() as? FragmentWrapPage
            val forYouFragment = page?.getViewpagerAdapterFragment() as? FragmentTemplateList
            if (forYouFragment?.isModelInit() == true) {
                flow.emit(true)
                break
            }
            delay(500L)
        }
    }
}
