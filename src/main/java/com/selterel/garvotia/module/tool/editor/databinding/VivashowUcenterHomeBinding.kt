/*
 * Wraps the user center home layout, whose root is a CoordinatorLayout, with one property per
 * view. Each property is looked up once, when the binding is constructed, so the views must exist
 * in the inflated layout. inflate is the only way to get a binding because the constructor is
 * private.
 */
package com.selterel.garvotia.module.tool.editor.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.dordeno.vivashow.wiget.TitleBar
import com.selterel.garvotia.module.tool.editor.R

/** View binding of vivashow_ucenter_home: the creator's header, the template grid, the title bar and the banner slot. */
class VivashowUcenterHomeBinding private constructor(private val rootView: CoordinatorLayout) : ViewBinding {
    /**
     * The declared types are non-null, so a missing id makes construction fail with a null-pointer
     * error instead of leaving a null property.
     */
    val layoutContent: View = rootView.findViewById(R.id.layout_content)
    val ivAvatarBg: ImageView = rootView.findViewById(R.id.iv_avatar_bg)
    val ivAvatar: ImageView = rootView.findViewById(R.id.iv_avatar)
    val tvNickname: TextView = rootView.findViewById(R.id.tv_nickname)
    val tvIntro: TextView = rootView.findViewById(R.id.tv_intro)
    val layoutPlatform: View = rootView.findViewById(R.id.layout_platform)
    val ivPlatform: ImageView = rootView.findViewById(R.id.iv_platform)
    val tvTemplateCount: TextView = rootView.findViewById(R.id.tv_template_count)
    val recyclerTemplates: RecyclerView = rootView.findViewById(R.id.recycler_templates)
    val titleBar: TitleBar = rootView.findViewById(R.id.title_bar)
    val adContainer: FrameLayout = rootView.findViewById(R.id.ad_container)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): VivashowUcenterHomeBinding {
            // Inflated with attachToRoot false so root gets its layout params from parent; when
            // attachToParent is true but parent is null, addView is skipped and the view stays
            // detached.
            val root = inflater.inflate(R.layout.vivashow_ucenter_home, parent, false)
            if (attachToParent) parent?.addView(root)
            // The cast throws if the layout's root is not a CoordinatorLayout.
            return VivashowUcenterHomeBinding(root as CoordinatorLayout)
        }
    }
}
