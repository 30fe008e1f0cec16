/*
 * Presents the result of a high-resolution unlock. create stores the cover URL and type in the
 * fragment arguments, which survive recreation, while the export callback set through
 * onClickExport is a plain field. onViewCreated reads the arguments, loads the cover and the
 * title, and wires the export button to run the callback and then close.
 */
package com.selterel.garvotia.module.tool.editor.misc.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.selterel.garvotia.module.tool.editor.R

/**
 * Shown once a higher resolution is unlocked: the template's cover and the resolution it will be
 * exported in (type 1 = 720, 2 = 1080); its export button runs the export callback and closes.
 */
class HighResolutionLoadingResultDlg : DialogFragment() {

    companion object {
        private const val ARG_COVER_URL = "arg_cover_url"
        private const val ARG_TYPE = "arg_type"

        fun create(coverImgUrl: String, type: Int): HighResolutionLoadingResultDlg {
            return HighResolutionLoadingResultDlg().apply {
                setStyle(STYLE_NO_TITLE, R.style.FullscreenDialog)
                arguments = Bundle().apply {
                    putString(ARG_COVER_URL, coverImgUrl)
                    putInt(ARG_TYPE, type)
                }
            }
        }
    }

    /**
     * Held only in memory: after the fragment is recreated the button only closes.
     */
    private var exportCallback: (() -> Unit)? = null

    fun onClickExport(callback: () -> Unit) {
        exportCallback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.module_tool_dialog_high_resolution_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val coverUrl = arguments?.getString(ARG_COVER_URL).orEmpty()
        // Only type 2 selects 1080; type 1, a missing argument (read as 0) or any other value
        // gives 720.
        val resolution = if (arguments?.getInt(ARG_TYPE) == 2) "1080" else "720"
        val cover = view.findViewById<ImageView>(R.id.iv_cover)
        // An empty URL skips the load and leaves the cover as the layout sets it.
        if (coverUrl.isNotEmpty()) {
            // Glide is tied to this fragment, so the request ends with the fragment's lifecycle.
            Glide.with(this).load(coverUrl).into(cover)
        }
        view.findViewById<TextView>(R.id.tv_title).text = getString(R.string.editor_hd_ready, resolution)
        view.findViewById<TextView>(R.id.tv_export).setOnClickListener {
            // The callback runs before the dismissal; if none was set, the button only closes.
            exportCallback?.invoke()
            dismissAllowingStateLoss()
        }
    }
}
