package com.brareza.vivashow.library.commonutils.dialogfragment

import androidx.fragment.app.DialogFragment

/** The base of the app's dialog fragments (WallpaperDownloadingDialog, ShareFragment): a plain DialogFragment. */
open class DialogFragmentExt : DialogFragment()
