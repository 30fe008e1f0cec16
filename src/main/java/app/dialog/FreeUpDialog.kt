/*
 * Shows a dialog whose text reports the size from CacheUtil.getCacheSize, placed into an HTML
 * string resource. FreeUpDialogBuilder collects the cancel flags and optional plain content. The
 * constructor applies the builder's cancelable flag to both back-press and outside-touch
 * cancelling and fills the text. build() then narrows outside-touch cancelling and, if content was
 * set, overwrites that text.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import com.garvotia.mast.R
import com.garvotia.mast.databinding.VivashowCommonFreeUpDialogBinding
import app.util.CacheUtil

class FreeUpDialog(builder: FreeUpDialogBuilder) : Dialog(builder.context) {

    lateinit var binding: VivashowCommonFreeUpDialogBinding

    init {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.vivashow_common_free_up_dialog, null, false)
        setContentView(binding.root)

        window?.let {
            it.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(0))
        }

        // Outside-touch cancelling starts equal to cancelable here; build() sets it again
        // afterwards to the AND of both builder flags.
        setCanceledOnTouchOutside(builder.cancelable)
        setCancelable(builder.cancelable)

        // The size is read once, while the dialog is being constructed, so showing the same dialog
        // again later does not refresh it.
        val size = CacheUtil.getCacheSize(context)

        // The size fills the format argument of the string resource, and the formatted result is
        // parsed as HTML markup before it is shown.
        binding.tvContent.text = Html.fromHtml(context.getString(R.string.str_free_up_content_html, size))
    }

    class FreeUpDialogBuilder(val context: Context) {
        private var content: String? = null
        var cancelable = true
        private var canceledOnTouchOutside = true

        fun build(): FreeUpDialog {
            val dialog = FreeUpDialog(this)
            // This runs after the constructor and overrides its setting. For example, cancelable
            // true with canceledOnTouchOutside false gives no outside-touch cancel, and cancelable
            // false forces false whatever the other flag is.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside && cancelable)
            // A non-null content replaces the HTML cache-size text with plain text; null keeps the
            // constructor's text.
            content?.let { dialog.binding.tvContent.text = it }
            return dialog
        }

        /**
         * Configure whether this dialog is cancelable.
         *
         * @param cancelable True to set the dialog cancelable, otherwise the dialog cannot be cancelable.
         */
        fun withCancelable(cancelable: Boolean): FreeUpDialogBuilder {
            this.cancelable = cancelable
            return this
        }

        fun withCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): FreeUpDialogBuilder {
            this.canceledOnTouchOutside = canceledOnTouchOutside
            return this
        }

        /**
         * Configure the content text
         */
        fun withContent(content: String): FreeUpDialogBuilder {
            this.content = content
            return this
        }

    }
}
