/*
 * Shows the community languages in a two-column grid and stores the one the user confirms. A tap
 * in HomeLanguageAdapter fills selected and enables Confirm. Confirm writes the pick to
 * preferences, logs a click event, dismisses the dialog and then posts onConfirm. Back or an
 * outside tap, when canCancel allows them, report onDismiss through the cancel listener.
 */
package com.dordeno.vivashow.home.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.PreferenceUtils
import com.dordeno.vivashow.home.R
import com.dordeno.vivashow.home.adapter.HomeLanguageAdapter
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.selterel.garvotia.module.service.dialog.IDialogService

/**
 * The home community picker (DialogManager.showCommunitySelectDialog): the community languages of
 * HomeLanguageActivity in a grid; Confirm stores the pick the way that page does
 * (system_select_community_en / system_select_community) and reports onConfirm. Cancelling, where
 * allowed, reports onDismiss.
 */
class CommunitySelectDialog(
    context: Context,
    private val canCancel: Boolean,
    private val callback: IDialogService.DialogCallback?
) : Dialog(context) {

    /**
     * Null until a language is tapped; each later tap replaces it, so Confirm always stores the
     * most recent pick.
     */
    var selected: HomeLanguageAdapter.CommunityLanguage? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = LayoutInflater.from(context).inflate(R.layout.home_dialog_select_list, null, false)
        setContentView(root)
        // ColorDrawable(0) is fully transparent, so only the inflated layout is drawn, not the
        // window's default background.
        window?.setBackgroundDrawable(ColorDrawable(0))
        setCancelable(canCancel)
        setCanceledOnTouchOutside(canCancel)
        // A cancel listener runs only on cancel, not on the dismiss() that Confirm calls, so one
        // close never reports both onDismiss and onConfirm.
        setOnCancelListener { callback?.onDismiss(it) }
        root.findViewById<TextView>(R.id.tvSelectTitle).setText(R.string.str_home_community_title)
        val confirm = root.findViewById<View>(R.id.tvSelectConfirm)
        root.findViewById<RecyclerView>(R.id.rvSelectList).apply {
            layoutManager = GridLayoutManager(context, 2)
            adapter = HomeLanguageAdapter(context, object : HomeLanguageAdapter.OnLanguageSelectedListener {
                override fun onLanguageSelected(bean: HomeLanguageAdapter.CommunityLanguage) {
                    selected = bean
                    // Confirm is enabled by the first pick and stays enabled; no code here
                    // disables it again.
                    confirm.isEnabled = true
                }
            })
        }
        confirm.setOnClickListener {
            // Guards a click that comes before any pick, so nothing is stored or reported without
            // a language.
            val bean = selected ?: return@setOnClickListener
            // Both keys are written together, so the English name and the tag always describe the
            // same language.
            PreferenceUtils.putString("system_select_community_en", bean.communityLanguageInEnglish)
            PreferenceUtils.putString("system_select_community", bean.communityLanguageTag)
            // The tag is logged with from=dialog, which separates this pick from one made on
            // another page.
            UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                context, "Setting_Community_Click_V1_3_3",
                hashMapOf("from" to "dialog", "community" to bean.communityLanguageTag)
            )
            dismiss()
            // dismiss() posts DialogManager's dismiss listener, which frees its one-dialog slot;
            // onConfirm is posted after it, so the queue's next dialog can show.
            Handler(Looper.getMainLooper()).post { callback?.onConfirm() }
        }
    }
}
