/*
 * Looks up the language page's inset wrapper, back button, save text and list once from an
 * inflated activity_setting_language tree.
 */
package com.dordeno.vivashow.setting.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.dordeno.vivashow.setting.R

/** View binding of activity_setting_language: the views SettingLanguageActivity uses. */
class ActivitySettingLanguageBinding private constructor(private val rootView: View) : ViewBinding {
    val insetsWrapper: View = rootView.findViewById(R.id.insets_wrapper)
    val topBarBack: View = rootView.findViewById(R.id.top_bar_back)
    val tvSave: TextView = rootView.findViewById(R.id.tv_save)
    val recyclerView: RecyclerView = rootView.findViewById(R.id.recycler_view)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * Inflated with no parent, so the root is returned unattached and any root type is
         * accepted.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivitySettingLanguageBinding =
            ActivitySettingLanguageBinding(inflater.inflate(R.layout.activity_setting_language, null, false))
    }
}
