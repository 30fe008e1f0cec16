/*
 * Wires the settings screen. initView hides the unused rows, sends clicks on the rest to onClick
 * and ties the two switches to stored booleans. onResume re-reads what can change while the page
 * is away: the community name, the cache size and the feedback dot. onClick opens another page,
 * asks a service for a dialog, or clears the cache in place. The companion's static functions
 * write the face-information flag, dismiss a dialog and pad a view by insets, and none of them
 * touches an activity.
 */
package com.dordeno.vivashow.setting.page

import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.util.PreferenceUtils
import com.dordeno.mast.crop.WindowInsetsUtils
import com.dordeno.vivashow.base.BaseActivity
import com.dordeno.vivashow.dialog.CommonDialog
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.setting.R
import com.dordeno.vivashow.setting.databinding.VivashowSettingMainLayoutBinding
import com.dordeno.vivashow.utils.CreatorNavigator
import com.selterel.garvotia.module.service.dialog.IDialogService
import com.selterel.garvotia.module.service.setting.IModuleSettingService
import java.io.File

/**
 * The settings page: community language, feedback (with its red dot), rating, cache, the
 * personalized-recommendation and facial-information switches, and about us. Rows that have no
 * target here (outside community links, web rules) stay hidden.
 */
class SettingActivity : BaseActivity<VivashowSettingMainLayoutBinding>(VivashowSettingMainLayoutBinding::inflate), View.OnClickListener {

    override fun initView() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.rootLayout, SettingInsetsListener())
        // GONE rows take no space in the layout, and none of them gets a click listener below.
        listOf(binding.layoutWhatsapp, binding.layoutTelegram, binding.layoutIns, binding.layoutRules,
            binding.layoutPrivacyPolicy, binding.layoutUserAgreement, binding.layoutFacePermission)
            .forEach { it.visibility = View.GONE }
        // One listener, the activity itself, serves every clickable row, and onClick tells them
        // apart.
        listOf(binding.imgBack, binding.layoutCommunity, binding.layoutFeedBack, binding.layoutRateUs,
            binding.layoutCache, binding.layoutAboutUs).forEach { it.setOnClickListener(this) }
        // Defaults to true, so the switch shows on until the user turns it off. Each toggle writes
        // straight back under the same key, which here also names the preferences store.
        binding.switchRecommend.isChecked = PreferenceUtils.getPreferences(KEY_PERSONAL_RECOMMEND)
            .getBoolean(KEY_PERSONAL_RECOMMEND, true)
        binding.switchRecommend.setOnCheckedChangeListener { _, checked ->
            PreferenceUtils.getPreferences(KEY_PERSONAL_RECOMMEND).putBoolean(KEY_PERSONAL_RECOMMEND, checked)
        }
        // Reads false until something has stored true under KEY_FACE_INFO_AUTH.
        binding.switchFaceInfoAuth.isChecked = PreferenceUtils.getBoolean(KEY_FACE_INFO_AUTH, false)
        binding.switchFaceInfoAuth.setOnCheckedChangeListener(SettingCheckedListener())
    }

    override fun onResume() {
        super.onResume()
        // Re-read on every resume, so a value stored while another page was on top shows on
        // return. The text is empty if nothing is stored.
        binding.vivashowCommunityText.text = PreferenceUtils.getString("system_select_community_en", "")
        // Integer division floors to whole kilobytes. For example, 1536 bytes shows as 1 KB, and
        // anything under 1024 bytes shows as 0 KB.
        binding.vivashowSettingCacheText.text = "${cacheSize() / 1024} KB"
        val settingService = ModuleServiceMgr.getService(IModuleSettingService::class.java)
        // The dot shows only when the service exists and returns true for step 1. A missing
        // service hides it.
        binding.tvFeedbackNew.visibility =
            if (settingService?.checkNeedShowRedByStep(1) == true) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View?) {
        // Compares the clicked view with each listened view in turn. Any other view, or null, does
        // nothing.
        when (v) {
            binding.imgBack -> finish()
            binding.layoutCommunity -> startActivity(Intent(this, SettingLanguageActivity::class.java))
            binding.layoutFeedBack -> {
                // Clears the service's new-feedback flag before opening the feedback page. If the
                // service is missing, the page still opens.
                ModuleServiceMgr.getService(IModuleSettingService::class.java)?.setLastFeedbackShowNewFlag(false)
                CreatorNavigator.navigate(this, "http://home/FragmentFeedback", null, -1)
            }
            binding.layoutRateUs -> ModuleServiceMgr.getService(IDialogService::class.java)
                ?.showRateDialog(this, true, "setting")
            binding.layoutCache -> {
                // Deletes every entry inside cacheDir but keeps the folder itself. If listFiles
                // returns null, nothing is removed. The size is measured again afterwards rather
                // than shown as zero, because a failed delete leaves files behind.
                cacheDir.listFiles()?.forEach { it.deleteRecursively() }
                binding.vivashowSettingCacheText.text = "${cacheSize() / 1024} KB"
                Toast.makeText(this, R.string.str_setting_cache_cleared, Toast.LENGTH_SHORT).show()
            }
            binding.layoutAboutUs -> startActivity(Intent(this, AboutUsActivity::class.java))
        }
    }

    /**
     * Sums the lengths of regular files in every subfolder, and folders add nothing. An empty
     * cache gives 0.
     */
    private fun cacheSize(): Long = cacheDir.walkTopDown().filter(File::isFile).sumOf(File::length)

    companion object {
        const val KEY_PERSONAL_RECOMMEND = "spkey_isPersonalRO_V134"
        const val KEY_FACE_INFO_AUTH = "sp_key_face_info_auth"

        @JvmStatic
        fun onFacialInfoSwitch(button: CompoundButton, checked: Boolean) {
            // Stores the new switch state under KEY_FACE_INFO_AUTH. The button itself is not read.
            PreferenceUtils.of(KEY_FACE_INFO_AUTH).putBoolean(KEY_FACE_INFO_AUTH, checked)
        }

        @JvmStatic
        fun dismissDialog(dialog: CommonDialog) {
            dialog.dismiss()
        }

        @JvmStatic
        fun applyInsets(view: View, insets: WindowInsetsCompat) {
            // Joins the system-bar type mask from WindowInsetsUtils with the cutout type, so each
            // side is padded by whichever inset is larger, replacing any earlier padding.
            val bars = insets.getInsets(
                WindowInsetsUtils.getSystemBarsType(view, "v", insets, "insets") or WindowInsetsCompat.Type.displayCutout()
            )
            view.setPadding(bars.left, bars.top, bars.right, bars.bottom)
        }
    }
}
