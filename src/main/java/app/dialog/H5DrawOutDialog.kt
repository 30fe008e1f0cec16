/*
 * Shows a dialog that back press and outside touches cannot cancel; its close button, which calls
 * dismiss(), is the close path set up here. The builder carries only a Context.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import com.garvotia.mast.R
import com.garvotia.mast.databinding.VivashowH5DrawOutDialogBinding

class H5DrawOutDialog(builder: H5DrawOutDialogBuilder) : Dialog(builder.context) {

    lateinit var binding: VivashowH5DrawOutDialogBinding

    init {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.vivashow_h5_draw_out_dialog, null, false)
        setContentView(binding.root)
        window?.let {
            it.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(0))
        }
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        // The listener is attached in the constructor, so it is already in place before show() and
        // onCreate run.
        binding.btnClose.setOnClickListener {
            onDismissClick(it)
        }
    }

    /**
     * Just close dialog
     *
     * @param clickView dismiss button
     */
    private fun onDismissClick(clickView: View) {
        this.dismiss()
    }

    class H5DrawOutDialogBuilder(val context: Context) {
        /**
         * Each call creates a new, separate dialog instance.
         */
        fun build(): H5DrawOutDialog {
            return H5DrawOutDialog(this)
        }
    }
}
