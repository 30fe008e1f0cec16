/*
 * View binding for activity_personal. inflate makes the layout with no parent, and the constructor
 * looks up both container views once.
 */
package com.dordeno.vivashow.personal.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import com.dordeno.vivashow.personal.R

/** View binding of activity_personal: the root that takes the insets and the page container. */
class ActivityPersonalBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * findViewById returns null when the id is missing, and Kotlin's null check on these non-null
     * properties then throws while the binding is being built.
     */
    val rootContainer: View = rootView.findViewById(R.id.root_container)
    val flPageContainer: View = rootView.findViewById(R.id.fl_page_container)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityPersonalBinding =
            ActivityPersonalBinding(inflater.inflate(R.layout.activity_personal, null, false))
    }
}
