/*
 * Ad display callback bound to one list position: closing the ad or failing to show it dismisses
 * the loading dialog and resumes the item click.
 */
package com.dordeno.vivashow.home.page

import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import loading.LoadingManager

class TemplateAdCallback(
    private val fragment: FragmentTemplateList,
    private val position: Int
) : AdLifecycleCallback() {

    override fun onAdClosed(adItem: AdItem?) {
        LoadingManager.dismissLoadingDialog()
        fragment.onItemClick(position)
    }


    override fun onAdFailedToShow(code: Int) {
        //even failed to show ad continue
        LoadingManager.dismissLoadingDialog()
        fragment.onItemClick(position)
    }

    /**
     * Showing the ad only dismisses the dialog; the click waits until onAdClosed.
     */
    override fun onAdShown(adItem: AdItem) {
        LoadingManager.dismissLoadingDialog()

    }

}
