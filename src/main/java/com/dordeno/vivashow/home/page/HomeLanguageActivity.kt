/*
 * Lets the user pick a community language, then forwards to MainActivity. Selecting a grid item
 * stores the language in community and in preferences and enables Next. Next reports the click
 * with that tag, starts MainActivity with this screen's intent data, finishes and posts a
 * back-to-home event. Back must be pressed twice within two seconds to leave.
 */
package com.dordeno.vivashow.home.page

import android.content.Intent
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import com.dordeno.vivashow.base.BaseActivity
import com.dordeno.vivashow.eventbus.AppEventBus
import com.dordeno.vivashow.eventbus.NeedBackToHomeEvent
import com.dordeno.vivashow.home.R
import com.dordeno.vivashow.home.adapter.HomeLanguageAdapter
import com.dordeno.vivashow.home.databinding.ActivityHomeLanguageBinding
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import app.util.DensityUtils
import app.util.PreferenceUtils

class HomeLanguageActivity : BaseActivity<ActivityHomeLanguageBinding>(ActivityHomeLanguageBinding::inflate), View.OnClickListener {

    /**
     * Tag of the latest selected language; it stays empty until the adapter reports a selection,
     * and reportCommunityClick sends it as is.
     */
    var community = ""
    /**
     * Time of the last back press that showed the exit tip; zero means there has been none yet.
     */
    var lastBackPressTime = 0L

    override fun initView() {
        binding.btnNext.setOnClickListener(this)
        setupRecyclerView()
        reportCommunityEnter()
    }

    private fun setupRecyclerView() {
        binding.languageRecyclerview.apply {
            addItemDecoration(itemDecoration)
            layoutManager = GridLayoutManager(this@HomeLanguageActivity, 2)//设置网格布局
            adapter = HomeLanguageAdapter(this@HomeLanguageActivity, object : HomeLanguageAdapter.OnLanguageSelectedListener {
                override fun onLanguageSelected(bean: HomeLanguageAdapter.CommunityLanguage) {
                    // Each selection overwrites the stored tag and English name, so the last pick
                    // wins, and Next is enabled and restyled on every selection.
                    community = bean.communityLanguageTag
                    binding.btnNext.isEnabled = true
                    binding.btnNext.setBackgroundResource(R.drawable.mast_gradient_btn_28_bg)
                    AppContextHolder.get()
                    PreferenceUtils.putString("system_select_community_en", bean.communityLanguageInEnglish)
                    val appContext = AppContextHolder.context
                    PreferenceUtils.putString("system_select_community", bean.communityLanguageTag)
                }
            })
        }
    }

    private fun navigateToMain() {
        startActivity(Intent(this, MainActivity::class.java).apply {
            // FILL_IN_DATA copies the launching intent's data URI, and fillIn also merges its
            // extras, so MainActivity receives what started this screen.
            fillIn(intent, Intent.FILL_IN_DATA)
        })
        finish()
        AppEventBus.getDefault().post(NeedBackToHomeEvent.newInstance("splash"))
    }

    var itemDecoration: RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // Every cell gets a 6dp margin on all sides, so adjacent cells sit 12dp apart.
            val size = DensityUtils.dp2px(this@HomeLanguageActivity, 6f)
            outRect.set(size, size, size, size)
        }
    }

    override fun onBackPressed() {
        // The first press, or any press more than 2000 ms after the last, only shows the tip; for
        // example, presses at 10000 and 11500 ms differ by 1500, so the second one exits.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            lastBackPressTime = System.currentTimeMillis()
            showToastRes(R.string.vivashow_home_back_to_exit_tip)
        } else {
            // Exiting clears the stored thumbnail key and sets the double-back flag before the
            // activity closes.
            PreferenceUtils.remove("sp_push_local_video_thumbnail")
            PreferenceUtils.putBoolean("sp_key_double_back_flag", true)
            super.onBackPressed()
        }
    }

    //上报点击点击
    private fun reportCommunityClick() {
        val extMap = hashMapOf("from" to "homepage")
        extMap["community"] = community
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(this, "Setting_Community_Click_V1_3_3", extMap)
    }

    //上报进入分类页面
    private fun reportCommunityEnter() {
        val extMap = hashMapOf("from" to "homepage")
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(this, "Setting_Community_Enter_V1_3_3", extMap)
    }

    override fun onClick(v: View?) {
        if (v == binding.btnNext) {
            reportCommunityClick()
            navigateToMain()
        }
    }
}
