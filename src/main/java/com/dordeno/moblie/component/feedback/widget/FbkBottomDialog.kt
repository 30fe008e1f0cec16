package com.dordeno.moblie.component.feedback.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** A bottom sheet showing the given content view (the feedback dialogs' roots). */
class FbkBottomDialog(private val contentView: View) : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        (contentView.parent as? ViewGroup)?.removeView(contentView)
        return contentView
    }
}
