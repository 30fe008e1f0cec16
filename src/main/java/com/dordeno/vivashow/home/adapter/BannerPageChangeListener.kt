/*
 * Keeps the banner's dot indicators in step with the selected ViewPager page. On each selection
 * the old page's dot (holder.currentPage) gets the unselected drawable at 6 dp, and the new page's
 * dot gets the selected drawable at 12 dp. The new page is then stored in the holder and its
 * exposure is reported to the adapter.
 */
package com.dordeno.vivashow.home.adapter

import android.content.Context
import androidx.viewpager.widget.ViewPager
import app.util.ClickGuard
import com.dordeno.vivashow.home.R
import banner.HomeBannerItem

class BannerPageChangeListener(
    private val bannerItems: ArrayList<HomeBannerItem>,
    private val holder: TemplateAdapter.TemplateBannerViewHolder,
    private val context: Context,
    private val adapter: TemplateAdapter
) : ViewPager.OnPageChangeListener{
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }


    override fun onPageSelected(position: Int) {

        // Positions outside the item list are dropped before any indicator is touched.
        if (bannerItems.isEmpty() || bannerItems.size <= position) {
            return
        }
        // Indexes wrap as (size + page) % size, so 5 items with currentPage 7 pick dot 2. Bail out
        // when there are fewer dots than items or the old dot is missing.
        if (holder.indicatorViews.size < bannerItems.size || holder.indicatorViews.size <= (bannerItems.size + holder.currentPage) % bannerItems.size) {
            return
        }
        val viewNormal = holder.indicatorViews[(bannerItems.size + holder.currentPage) % bannerItems.size]
        viewNormal.setImageResource(R.drawable.home_banner_indicator_unselected)
        viewNormal.layoutParams.width = ClickGuard.dpToPx(context, 6)


        val viewSelected = holder.indicatorViews[(bannerItems.size + position) % bannerItems.size]
        viewSelected.setImageResource(R.drawable.home_banner_indicator_selected)
        viewSelected.layoutParams.width = ClickGuard.dpToPx(context, 12)
        holder.currentPage = position
        adapter.trackBannerExposure(bannerItems[position], position)
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
