/*
 * Bottom-sheet dialog that lets the user pick an output resolution of 1080, 720 or 480, or close
 * it. Each tap first passes through ClickGuard, is then reported as a string to the callback set
 * by setClickListener, and the dialog then dismisses itself.
 */
package com.selterel.garvotia.module.tool.editor.misc.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import app.util.ClickGuard
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.selterel.garvotia.module.tool.editor.R

class SelectResolutionDialog: BottomSheetDialogFragment() {
    companion object {
        /**
         * Sets the style and the cancelable flag on the new instance before it is shown, and
         * attaches an empty arguments bundle.
         */
        fun newInstance(): SelectResolutionDialog {
            val args = Bundle()
            val selectResolutionDialog = SelectResolutionDialog().apply {
                setStyle(STYLE_NORMAL, R.style.BaseDialogFragmentTheme)
                isCancelable = true
                arguments = args
            }
            return selectResolutionDialog
        }
    }

    private var ll1080: LinearLayout? = null
    private var ll720: LinearLayout? = null
    private var ll480: LinearLayout? = null
    private var ivClose: ImageView? = null
    /**
     * Receives the chosen resolution as a bare number string such as "720"; when it is null, a
     * choice only closes the dialog.
     */
    private var clickCallback: ((resolution: String) -> Unit)? = null


    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.mast_dialog_bottom_sheet_resolution_layout,
            container, false)
    }

    /**
     * Each listener first calls ClickGuard.isFastClick(500) and drops the tap when it returns
     * true, so a rapid repeat does not invoke the callback or dismiss a second time.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        ivClose = view.findViewById(R.id.iv_close)
        ll1080 = view.findViewById(R.id.ll_1080p)
        ll720 = view.findViewById(R.id.ll_720p)
        ll480 = view.findViewById(R.id.ll_480p)

        // 关闭
        ivClose?.setOnClickListener {
            if (ClickGuard.isFastClick(500)) return@setOnClickListener
            this.dismissAllowingStateLoss()
        }

        // 1080p
        ll1080?.setOnClickListener {
            if (ClickGuard.isFastClick(500)) return@setOnClickListener
            // The callback runs before dismissal, while the fragment is still attached.
            clickCallback?.invoke("1080")
            this.dismissAllowingStateLoss()
        }
        // 720p
        ll720?.setOnClickListener {
            if (ClickGuard.isFastClick(500)) return@setOnClickListener
            clickCallback?.invoke("720")
            this.dismissAllowingStateLoss()
        }
        // 480p
        ll480?.setOnClickListener {
            if (ClickGuard.isFastClick(500)) return@setOnClickListener
            clickCallback?.invoke("480")
            this.dismissAllowingStateLoss()
        }

    }


    /**
     * 设置点击回调
     *
     */
    fun setClickListener(listener: ((resolution: String) -> Unit)?) {
        // Can be set before or after the dialog is shown; the listeners read clickCallback when a
        // tap happens, so the latest value is the one used.
        this.clickCallback = listener
    }


}
