/*
 * Shows a dialog that back press and outside touches cannot cancel. A close button is made visible
 * and wired to dismiss() in onCreate. The builder carries only a Context.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import com.garvotia.mast.R
import com.garvotia.mast.databinding.VivashowH5DrawShareDialogBinding

class H5DrawShareDialog(builder: H5DrawShareDialogBuilder) : Dialog(builder.context) {
    lateinit var binding: VivashowH5DrawShareDialogBinding

    init {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.vivashow_h5_draw_share_dialog, null, false)
        setContentView(binding.root)
        window?.let {
            it.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(0))
        }
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs in onCreate, which Dialog calls on the first show(). Until then, this class
        // has set neither the button's visibility nor its listener.
        binding.btnClose.visibility = View.VISIBLE
        binding.btnClose.setOnClickListener { onDismissClick(it) }
    }

    private fun onDismissClick(clickView: View) {
        this.dismiss()
    }

    class H5DrawShareDialogBuilder(val context: Context) {
        /**
         * Each call creates a new dialog instance.
         */
        fun build(): H5DrawShareDialog {
            return H5DrawShareDialog(this)
        }
    }
}
