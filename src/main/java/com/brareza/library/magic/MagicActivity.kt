/*
 * Shows a toolbox screen whose buttons open the remover, the enhancer or a web game, each with a
 * new badge backed by a stored preference flag. initView must run first: it fits the title bar to
 * the system insets, looks up the badges, sets their visibility from the stored flags and only
 * then binds the click handlers. Each handler launches its tool, clears that tool's badge and logs
 * a choice event.
 */
package com.brareza.library.magic

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.dordeno.mast.crop.WindowInsetsUtils
import com.dordeno.vivashow.base.BaseBindingActivity
import com.dordeno.vivashow.config.AdSettings
import com.dordeno.vivashow.utils.ActionRouter
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.brareza.library.magic.databinding.LibraryMagicActivityBinding
import com.brareza.library.viewmodel.MagicViewModel
import app.util.PreferenceUtils

class MagicActivity : BaseBindingActivity<LibraryMagicActivityBinding, MagicViewModel>() {
    /**
     * Looked up in initView and null until then, which is why the badge helpers check for null.
     */
    var gameNewBadge: ImageView? = null
    var removeNewBadge: ImageView? = null
    var enhancerNewBadge: ImageView? = null


    override fun getLayoutId(): Int {
        return R.layout.library_magic_activity
    }

    override fun initView() {
        trackEvent("Toolbox_Page_Enter_V_1_5_9")
        // Margins are recomputed each time insets are dispatched, for example after rotation, and
        // the same insets are handed back.
        ViewCompat.setOnApplyWindowInsetsListener(binding.titleLayout
        ) { v: View, insets: WindowInsetsCompat ->
            var insets: WindowInsetsCompat = insets
            insets = applyWindowInsets(
                v,
                insets
            )
            insets
        }
        gameNewBadge = findViewById(R.id.iv_game_new)
        removeNewBadge = findViewById(R.id.iv_remove_new)
        enhancerNewBadge = findViewById(R.id.iv_enhancer_new)
        // The remove tool is hidden unless this ad setting flag is on, but its badge is still
        // refreshed below.
        binding.removeButton.visibility =
            if (AdSettings.isEnhancerPenOpen) View.VISIBLE else View.GONE
        // Each key holds true once its tool has been used, so a key that was never written leaves
        // the badge visible.
        refreshNewBadge(gameNewBadge, "sp_key_use_magic_game")
        refreshNewBadge(removeNewBadge, "sp_key_use_magic_remove")
        refreshNewBadge(enhancerNewBadge, "sp_key_use_magic_enhancer")
        bindClickListeners()
    }

    fun applyWindowInsets(
        v: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // Get the insets from the WindowInsets
        val systemInsets: Insets =
            insets.getInsets(WindowInsetsCompat.Type.displayCutout() or WindowInsetsUtils.getSystemBarsType(
                v,
                "v",
                insets,
                "insets"
            ))

        // Apply the insets as margins, leaving the bottom margin at zero
        val params: ConstraintLayout.LayoutParams =
            v.layoutParams as ConstraintLayout.LayoutParams
        // The cast requires the title layout to sit in a ConstraintLayout; with an 80 px top inset
        // and none on the sides, the bar gets topMargin 80 and zero side margins.
        params.topMargin = systemInsets.top
        params.leftMargin = systemInsets.left
        params.rightMargin = systemInsets.right
        params.bottomMargin = 0
        v.layoutParams = params
        return insets
    }

    fun bindClickListeners() {
        binding.removeButton.setOnClickListener { v: View ->
            handleRemoveClick(v)
        }
        binding.enhancerButton.setOnClickListener { v: View ->
            handleEnhancerClick(
                v
            )
        }
        binding.backButton.setOnClickListener { v: View -> handleBackClick(v) }
        binding.gameButton.setOnClickListener { v: View -> handleGameClick(v) }
    }

    private fun handleBackClick(v: View) {
        finish()
    }

    private fun handleRemoveClick(v: View) {
        // Opens the same activity as the enhancer button, but with the extra argument 2.
        PhotoEnhancerActivity.start(this, 2)
        hideNewBadge(removeNewBadge, "sp_key_use_magic_remove")
        val hashMap = HashMap<String,String>()
        hashMap.putAll(mapOf("toolsname" to "remove","from" to "magic"))
        trackEvent("Toolbox_Choose_V_1_5_9",hashMap)
    }

    private fun handleGameClick(v: View) {
        val hashMap = HashMap<String,String>()
        hashMap.putAll(mapOf("toolsname" to "game","from" to "magic"))
        trackEvent("Toolbox_Choose_V_1_5_9",hashMap)
        hideNewBadge(gameNewBadge, "sp_key_use_magic_game")
        val bundle = Bundle()
        bundle.putString("url", AdSettings.h5GameUrl)
        // The game URL travels in the bundle under "url"; the route code and the "magic" source
        // string go to ActionRouter as they are.
        ActionRouter.route(this, 902, "", bundle, "magic")
    }

    private fun handleEnhancerClick(v: View?) {
        PhotoEnhancerActivity.start(this)
        hideNewBadge(enhancerNewBadge, "sp_key_use_magic_enhancer")
        val hashMap = HashMap<String,String>()
        hashMap.putAll(mapOf("toolsname" to "enhancer","from" to "magic"))
        trackEvent("Toolbox_Choose_V_1_5_9",hashMap)
    }

    fun hideNewBadge(badge: ImageView?, spKey: String?) {
        // The flag is written only while the badge is showing, so later clicks cause no further
        // preference writes, and a null badge records nothing.
        if (null != badge && badge.visibility == View.VISIBLE) {
            PreferenceUtils.putBoolean(spKey, true)
            badge.visibility = View.GONE
        }
    }

    fun refreshNewBadge(badge: ImageView?, spKey: String?) {
        if (null != badge) {
            badge.visibility =
                if (PreferenceUtils.getBoolean(spKey, false)) View.GONE else View.VISIBLE
        }
    }

    /**
     * Params default to null for events that carry no key-value map, such as the page-enter event.
     */
    fun trackEvent(eventName: String,params:HashMap<String,String>? = null) {
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(this, eventName,params)
    }
}
