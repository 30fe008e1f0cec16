/*
 * Dialog that shows a message by string resource and has one button, which calls the reselect
 * callback when set.
 */
package com.selterel.vivashow

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.brareza.status.video.edit.R

/**
 * Tells that the picked photo has no face, or too many, and offers to pick again.
 */
class GalleryFaceDialog : DialogFragment() {
    /**
     * Kept only on this instance and not in the arguments, so it must be set on each instance that
     * shows.
     */
    private var reselectClick: (() -> Unit)? = null

    fun setReselectClick(click: () -> Unit) {
        reselectClick = click
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setMessage(requireArguments().getInt(ARG_MESSAGE))
            .setPositiveButton(R.string.gallery_reselect) { _, _ -> reselectClick?.invoke() }
            .create()
    }

    companion object {
        private const val ARG_MESSAGE = "message"

        /**
         * Puts the id in the arguments, so a dialog rebuilt by the fragment manager still finds
         * its message.
         */
        fun newInstance(message: Int) = GalleryFaceDialog().apply {
            arguments = Bundle().apply { putInt(ARG_MESSAGE, message) }
        }
    }
}
