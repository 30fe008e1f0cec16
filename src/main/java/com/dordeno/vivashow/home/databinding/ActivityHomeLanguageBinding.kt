/*
 * Inflates activity_home_language with no parent and looks up its two views once, when it is
 * built. An id missing from the layout fails then, because Kotlin checks the lookup result against
 * the non-null property type.
 */
package com.dordeno.vivashow.home.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.dordeno.vivashow.home.R

/** View binding of activity_home_language: the community grid and the Next button. */
class ActivityHomeLanguageBinding private constructor(private val rootView: View) : ViewBinding {
    val btnNext: TextView = rootView.findViewById(R.id.btn_next)
    val languageRecyclerview: RecyclerView = rootView.findViewById(R.id.language_recyclerview)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * With no parent, the root's layout_ attributes are not applied; whoever adds the view
         * supplies its layout params.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityHomeLanguageBinding =
            ActivityHomeLanguageBinding(inflater.inflate(R.layout.activity_home_language, null, false))
    }
}
