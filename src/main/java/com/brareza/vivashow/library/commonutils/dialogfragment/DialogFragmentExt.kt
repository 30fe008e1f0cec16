package com.brareza.vivashow.library.commonutils.dialogfragment

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/** The base of the app's dialog fragments (WallpaperDownloadingDialog, ShareFragment): a plain DialogFragment. */
open class DialogFragmentExt : DialogFragment() {

    /** Shows the dialog even after the host saved its state. */
    fun showAllowingStateLoss(manager: FragmentManager, tag: String?) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }
}
