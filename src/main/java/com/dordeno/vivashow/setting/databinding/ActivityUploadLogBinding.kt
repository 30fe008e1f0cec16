/*
 * Looks up the iw and main views once from an inflated activity_upload_log tree and exposes them
 * alongside the root.
 */
package com.dordeno.vivashow.setting.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import com.dordeno.vivashow.setting.R

/** View binding of activity_upload_log: the views UploadLogActivity uses. */
class ActivityUploadLogBinding private constructor(private val rootView: View) : ViewBinding {
    val iw: View = rootView.findViewById(R.id.iw)
    val main: View = rootView.findViewById(R.id.main)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * No parent is given, so the root's layout_ attributes wait until it is attached.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityUploadLogBinding =
            ActivityUploadLogBinding(inflater.inflate(R.layout.activity_upload_log, null, false))
    }
}
