/*
 * Lets the user choose interest tags from the interest config and stores their ids.
 * SettingInterestAdapter reports every change in the selection, and Confirm is enabled only while
 * at least one tag is chosen. Confirm reads selectedTags, saves the ids as one comma-joined
 * string, logs them, sets confirmed and dismisses. This dialog calls no callback method itself.
 */
package com.dordeno.vivashow.home.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.PreferenceUtils
import com.dordeno.vivashow.home.R
import com.dordeno.vivashow.home.page.dialogjob.InterestDialogJob
import com.dordeno.vivashow.setting.page.adapter.SettingInterestAdapter
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.google.android.flexbox.FlexboxLayoutManager
import com.selterel.garvotia.module.service.dialog.IDialogService

/**
 * The interest picker of the home queue (DialogManager.showInterestSelectDialog): the tags of the
 * interest config that InterestDialogJob reads, chosen with SettingInterestAdapter. Confirm keeps
 * the chosen tag ids in preferences and sets [confirmed]; DialogManager's dismiss listener then
 * reports onConfirm, or onDismiss when the dialog closed without it.
 */
class InterestSelectDialog(
    context: Context,
    private val canCancel: Boolean,
    private val callback: IDialogService.DialogCallback
) : Dialog(context) {

    /**
     * Stays false when the dialog is cancelled, which is how a close without a pick is told apart.
     */
    var confirmed = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = LayoutInflater.from(context).inflate(R.layout.home_dialog_select_list, null, false)
        setContentView(root)
        window?.setBackgroundDrawable(ColorDrawable(0))
        setCancelable(canCancel)
        setCanceledOnTouchOutside(canCancel)
        root.findViewById<TextView>(R.id.tvSelectTitle).setText(R.string.str_home_interest_title)
        val confirm = root.findViewById<View>(R.id.tvSelectConfirm)
        // The list can be null when no interest config is read; it goes to the adapter as is.
        val items = InterestDialogJob().getInterestConfig()?.list
        val interestAdapter = SettingInterestAdapter(context, items, object : SettingInterestAdapter.InterestSelectListener {
            override fun onSelectionChanged(bean: Map<String, String>) {
                // Disabled again when the last tag is deselected, so Confirm always reflects the
                // current selection.
                confirm.isEnabled = bean.isNotEmpty()
            }
        })
        root.findViewById<RecyclerView>(R.id.rvSelectList).apply {
            layoutManager = FlexboxLayoutManager(context)
            adapter = interestAdapter
        }
        confirm.setOnClickListener {
            val tags = interestAdapter.selectedTags
            // Checked again at click time, so an empty selection never overwrites the stored ids.
            if (tags.isEmpty()) return@setOnClickListener
            // Only the map keys are kept; with ids "3" and "7" the stored value is "3,7".
            PreferenceUtils.putString(KEY_SELECTED_INTERESTS, tags.keys.joinToString(","))
            UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                context, "Interest_Tag_Click", hashMapOf("tag_id" to tags.keys.joinToString(","))
            )
            // Set before dismiss() so that anything run on dismiss already reads true.
            confirmed = true
            dismiss()
        }
    }

    companion object {
        /**
         * The preference key that the comma-joined tag ids are stored under.
         */
        const val KEY_SELECTED_INTERESTS = "sp_key_selected_interest_tags"
    }
}
