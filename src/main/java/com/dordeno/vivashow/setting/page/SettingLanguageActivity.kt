/*
 * Lets the user pick a community language from a two-column grid and applies it app-wide on save.
 * The adapter reports a tap through onSelected, which enables the save button and records the
 * item's tag and English name. onClick compares that name with the value read from preferences at
 * start. A changed choice first fetches the app config. Only when that succeeds are preferences
 * and locale updated, events posted and the app relaunched in a fresh task. The companion pads the
 * root by system bar and cutout insets.
 */
package com.dordeno.vivashow.setting.page

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.text.TextUtils
import android.view.View

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import appcontext.AppContextHolder

import com.dordeno.common.retrofitlib.api.appconfig.AppProxy
import com.dordeno.mast.crop.WindowInsetsUtils
import com.dordeno.vivashow.ad.AdConfigMgr
import com.dordeno.vivashow.base.BaseActivity
import com.dordeno.vivashow.eventbus.AppEventBus
import com.dordeno.vivashow.eventbus.LanguageChangeEvent
import com.dordeno.vivashow.eventbus.NeedBackToHomeEvent
import com.dordeno.vivashow.setting.R
import com.dordeno.vivashow.setting.databinding.ActivitySettingLanguageBinding
import com.dordeno.vivashow.setting.page.adapter.SettingLanguageAdapter
import com.dordeno.vivashow.utils.AnalyticsHelper
import com.lorlavia.mobile.common.service.RetrofitCallback

import app.util.ClickGuard
import app.util.LocaleHelper
import app.util.PreferenceUtils

class SettingLanguageActivity : BaseActivity<ActivitySettingLanguageBinding>(ActivitySettingLanguageBinding::inflate), View.OnClickListener{

    private var selectedLanguage = ""
    private var selectedCommunity = ""

    private var savedLanguage: String = ""

    /**
     * Spaces the two-column grid: even positions sit in the left column and get 6dp on their
     * right, odd ones 6dp on their left, giving a 12dp gutter; every row after the first gets 12dp
     * on top. For example, position 3 gets left 6dp, top 12dp and right 0, while position 0 gets
     * only right 6dp.
     */
    private var gridSpacingDecoration: RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)

            val pos = parent.getChildAdapterPosition(view)
            val isLeft = pos % 2 == 0
            val top = if (pos > 1) ClickGuard.dpToPx(this@SettingLanguageActivity, 12f).toInt() else 0
            val left = if (isLeft) 0 else ClickGuard.dpToPx(this@SettingLanguageActivity, 6f).toInt()
            val right = if (isLeft) ClickGuard.dpToPx(this@SettingLanguageActivity, 6f).toInt() else 0
            outRect.set(left, top, right, 0)
        }
    }

    override fun initView() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.insetsWrapper, ::onApplyWindowInsets) // 统一控制边距
        binding.topBarBack.setOnClickListener(this)
        binding.tvSave.setOnClickListener(this)

        AppContextHolder.init()
        // The stored English name is both the baseline for spotting a change on save and the
        // initial selection handed to the adapter; it is empty when nothing has been saved yet.
        savedLanguage = PreferenceUtils.getString("system_select_community_en", "")
        setupLanguageList()
        reportCommunityEnter()
    }

    private fun setupLanguageList(){
        binding.recyclerView.apply {
            addItemDecoration(gridSpacingDecoration)
            layoutManager = GridLayoutManager(this@SettingLanguageActivity, 2)
            // 创建适配器
            val list = SettingLanguageAdapter(this@SettingLanguageActivity, savedLanguage, object : SettingLanguageAdapter.LanguageSelectListener{
                override fun onBound(bean: SettingLanguageAdapter.LanguageItem) {
                }

                override fun onSelected(bean: SettingLanguageAdapter.LanguageItem) {
                    // 将 底部保存按钮设置为可点击并高亮
                    binding.tvSave.apply {
                        isEnabled = true
                        setBackgroundResource(R.drawable.mast_gradient_btn_28_bg2)
                    }

                    updateSelection(bean)
                }
            })
            // 设置适配器到 RecyclerView
            adapter = list
        }
    }

    private fun reportCommunityEnter() {
        val map = hashMapOf("from" to "settings")
        AnalyticsHelper.getInstance().onKVEvent(this, "Setting_Community_Enter_V1_3_3", map)
    }

    private fun reportCommunityClick() {
        // selectedCommunity is the tag recorded by the last onSelected; since this is only called
        // after a non-empty selectedLanguage, which is set together with it, it is filled here.
        val map = hashMapOf("from" to "settings")
        map["community"] = selectedCommunity
        AnalyticsHelper.getInstance().onKVEvent(this, "Setting_Community_Click_V1_3_3", map)
    }

    override fun onStop() {
        super.onStop()
    }

    private fun updateSelection(item: SettingLanguageAdapter.LanguageItem) {
        selectedCommunity = item.tag
        selectedLanguage = item.englishName
    }

    /**
     * Back finishes the activity. Save is ignored while no item has been chosen, and simply closes
     * when the choice equals the stored one. Otherwise it starts the config request and logs the
     * click event at once, without waiting for the request's result.
     */
    override fun onClick(v: View?) {
        when (v) {
            binding.topBarBack -> finish()

            binding.tvSave -> {
                if (!TextUtils.isEmpty(selectedLanguage)) {//修改了选择的语言
                    if (selectedLanguage != savedLanguage) {
                        AppProxy.requestAppConfig(object : RetrofitCallback<Map<String, Any>>() {
                            // Everything below runs only when the config request succeeds, so on
                            // failure the old language and preferences stay in place. The English
                            // name and the tag are stored under separate keys, and the locale is
                            // set from the tag.
                            override fun onSuccess(map: Map<String, Any>) {
                                AdConfigMgr.refreshConfig()
                                AppContextHolder.init()

                                // 保存当前选择的语言ban等
                                PreferenceUtils.saveString(
                                    "system_select_community_en",
                                    selectedLanguage
                                )
                                val appContext: Context = AppContextHolder.context
                                PreferenceUtils.saveString("system_select_community", selectedCommunity)
                                LocaleHelper.setAppLanguage(this@SettingLanguageActivity, selectedCommunity)

                                // 先发通知通知框架更新多语言
                                val changeLanguageEvent = LanguageChangeEvent.getInstance()
                                AppEventBus.getDefault().post(changeLanguageEvent)

                                // 回到首页，再重启APP
                                val backToHomeEvent = NeedBackToHomeEvent.newInstance("setting")
                                AppEventBus.getModuleBus("EVENT_BUS_MODULE_GLOBAL").post(backToHomeEvent)

                                // 重新拉起APP
                                val packageManager: PackageManager = this@SettingLanguageActivity.packageManager
                                // If no launch intent resolves, the apply block is skipped, so
                                // nothing is restarted and the process keeps running after the
                                // events have been posted.
                                val intent: Intent? = packageManager.getLaunchIntentForPackage(packageName ?: "")
                                intent?.apply {
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK) // 清除堆栈
                                    startActivity(this)
                                    // The current process exits immediately after handing the
                                    // relaunch intent to the system, ending this activity and all
                                    // in-memory state with it.
                                    Runtime.getRuntime().exit(0)
                                }
                            }
                        }, 0)

                        reportCommunityClick()
                    } else {
                        finish()
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Pads the view by the combined insets of the system-bar type returned from
         * WindowInsetsUtils and the display cutout, so content clears both, and returns the insets
         * unchanged rather than consumed.
         */
        private fun applyDisplayCutoutPadding(view: View, insets: WindowInsetsCompat): WindowInsetsCompat{
            val cutout = insets.getInsets(WindowInsetsUtils.getSystemBarsType(view, "v", insets, "insets") or WindowInsetsCompat.Type.displayCutout())
            view.setPadding(cutout.left, cutout.top, cutout.right, cutout.bottom)
            return insets
        }

        fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat{
            return applyDisplayCutoutPadding(v, insets)
        }

    }
}
