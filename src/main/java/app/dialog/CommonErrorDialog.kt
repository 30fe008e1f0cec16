package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import com.garvotia.mast.R
import com.garvotia.mast.databinding.VivashowCommonErrorDialogBinding

/**
 * Error dialog built from CommonErrorDialogBuilder. The builder's cancelable flag governs
 * back-press cancelling; outside-touch cancelling also needs its canceledOnTouchOutside flag.
 */
class CommonErrorDialog(builder: CommonErrorDialogBuilder) : Dialog(builder.context) {
    lateinit var binding: VivashowCommonErrorDialogBinding

    init {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.vivashow_common_error_dialog, null, false)
        setContentView(binding.root)
        window?.let {
            // Runs only when the dialog has a window.
            it.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(0))
        }
        // withTitle must be called before build, because reading the unset lateinit title here
        // throws.
        binding.btConfirm.text = builder.title
        binding.ibDismiss.setOnClickListener { onDismissClick(it) }
        setCanceledOnTouchOutside(builder.cancelable)
        setCancelable(builder.cancelable)
        // Defaults to 1 when withType is not called. setType can change it after construction.
        binding.errorCode = builder.type
    }

    fun setType(type: Int) {
        binding.errorCode = type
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

    /**
     * Each with* call returns this same builder so calls can chain. Every build call makes a new
     * dialog.
     */
    class CommonErrorDialogBuilder(val context: Context) {

        private var content: String? = null

        lateinit var title : String

        var cancelable = true

        private var canceledOnTouchOutside = true

        var type = 1

        fun build(): CommonErrorDialog {
            return CommonErrorDialog(this).apply {
                setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside)
            }
        }

        /**
         * Configure whether this dialog is cancelable.
         *
         * @param cancelable True to set the dialog cancelable, otherwise the dialog cannot be cancelable.
         */
        fun withCancelable(cancelable: Boolean): CommonErrorDialogBuilder {
            this.cancelable = cancelable
            return this
        }

        fun withCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): CommonErrorDialogBuilder {
            this.canceledOnTouchOutside = canceledOnTouchOutside
            return this
        }

        /**
         * Configure the content text
         */
        fun withContent(content: String): CommonErrorDialogBuilder {
            this.content = content
            return this
        }

        /**
         * Configure a title content
         */
        fun withTitle(title: String): CommonErrorDialogBuilder {
            this.title = title
            return this
        }

        /**
         * Configure type
         *
         */
        fun withType(type: Int): CommonErrorDialogBuilder {
            this.type = type
            return this
        }
    }
}
