/*
 * Shows a dialog with a fixed two-line title that back press and outside touches can never cancel.
 * The builder's single flag decides only whether the close button is visible. When the flag is
 * true, the button is gone and none of this class's code closes the dialog, so a caller must call
 * dismiss().
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import com.garvotia.mast.R
import com.garvotia.mast.databinding.VivashowH5DrawNowDialogBinding

/**
 * A dialog that shows or hides its close button depending on the builder's activity flag.
 */
class H5DrawNowDialog(builder: H5DrawNowDialogBuilder) : Dialog(builder.context) {
    lateinit var binding: VivashowH5DrawNowDialogBinding

    private val shareString = "Share videos\nand win prizes"

    init {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.vivashow_h5_draw_now_dialog, null, false)

        setContentView(binding.root)
        window?.let {
            it.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(0))
        }
        // Cancelling is switched off unconditionally; the builder's flag never reaches these
        // calls.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        // The same text goes into both the title view and its shadow view, so the two always
        // match.
        binding.tvTitle.text = shareString
        binding.tvTitleShadow.text = shareString

        // The mapping is inverted: true, which is also the builder default, hides the button, and
        // false shows it.
        binding.btnClose.visibility = if (builder.cancelable) View.GONE else View.VISIBLE
        binding.btnClose.setOnClickListener {
            onDismissClick(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Just close dialog
     *
     * @param clickView dismiss button
     */
    private fun onDismissClick(clickView: View) {
        this.dismiss()
    }

    class H5DrawNowDialogBuilder(val context: Context) {
        var cancelable = true

        fun build(): H5DrawNowDialog {
            return H5DrawNowDialog(this)
        }

        /**
         * Hide the close button when true
         *
         * @param isActivity
         */
        fun withActivity(isActivity: Boolean): H5DrawNowDialogBuilder {
            // The value is stored under the name cancelable, but it only controls close-button
            // visibility, not cancelling.
            this.cancelable = isActivity
            return this
        }

    }
}
