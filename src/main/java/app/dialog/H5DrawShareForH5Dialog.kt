/*
 * Shows a non-cancelable dialog with two share counters written into its labels as used/max. The
 * builder holds the four counts, usually set together through setCounts. build() copies them into
 * the dialog's public fields after construction, and onCreate formats them into text. The labels
 * reflect the field values at the first show; later changes to the fields do not update them
 * unless onCreate runs again.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import com.garvotia.mast.R
import com.garvotia.mast.databinding.VivashowH5DrawShareForH5DialogBinding

class H5DrawShareForH5Dialog(
    builder: H5DrawShareForH5DialogBuilder,
) : Dialog(builder.context) {
    lateinit var binding: VivashowH5DrawShareForH5DialogBinding
    /**
     * These are public and writable, and they are only read in onCreate.
     */
    var whatsappUsedCount: Int = 0
    var whatsappMaxCount: Int = 0
    var reelsUsedCount: Int = 0
    var reelsMaxCount: Int = 0

    init {
        binding = DataBindingUtil.inflate(
            /* inflater = */ LayoutInflater.from(
                context
            ), /* layoutId = */ R.layout.vivashow_h5_draw_share_for_h5_dialog, /* parent = */
            null, /* attachToParent = */
            false
        )
        // These are constructor defaults. build() overwrites them with the builder's values, so
        // they matter only when the constructor is called directly.
        reelsMaxCount = 5
        whatsappMaxCount = 5

        setContentView(binding.root)
        window?.let {
            it.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(0))
        }
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // For example, used 2 and max 5 gives "Share to WhatsApp(2/5)". Nothing checks that used
        // stays at or below max.
        binding.tvWhatsappShare.text = "Share to WhatsApp($whatsappUsedCount/$whatsappMaxCount)"
        binding.tvReelsShare.text = "Share to Reels($reelsUsedCount/$reelsMaxCount)"
        binding.tvTitle.text = "Share videos\nand win prizes"
    }

    class H5DrawShareForH5DialogBuilder(val context: Context) {
        var whatsappUsedCount: Int = 0
        var whatsappMaxCount: Int = 5
        /**
         * The ins counts are copied into the dialog's reels fields in build().
         */
        var insUsedCount: Int = 0
        var insMaxCount: Int = 5

        fun build(): H5DrawShareForH5Dialog {
            val dialog = H5DrawShareForH5Dialog(this)
            dialog.whatsappUsedCount = whatsappUsedCount
            dialog.whatsappMaxCount = whatsappMaxCount
            dialog.reelsUsedCount = insUsedCount
            dialog.reelsMaxCount = insMaxCount
            return dialog
        }

        /**
         * Stores all four counts at once, exactly as given, with no range checks.
         */
        fun setCounts(
            whatsappUsedCount: Int,
            whatsappMaxCount: Int,
            insUsedCount: Int,
            insMaxCount: Int,
        ): H5DrawShareForH5DialogBuilder {
            this.whatsappUsedCount = whatsappUsedCount
            this.whatsappMaxCount = whatsappMaxCount
            this.insUsedCount = insUsedCount
            this.insMaxCount = insMaxCount
            return this
        }

    }
}
