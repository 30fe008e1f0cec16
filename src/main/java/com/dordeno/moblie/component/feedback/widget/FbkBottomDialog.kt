package com.dordeno.moblie.component.feedback.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet showing the given content view (the feedback dialogs' roots). Recreated on a
 * restore it has no content view, so it goes away.
 */
class FbkBottomDialog(private val contentView: View? = null) : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (contentView == null) dismissAllowingStateLoss()
        (contentView?.parent as? ViewGroup)?.removeView(contentView)
        return contentView
    }
}
