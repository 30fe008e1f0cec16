package dialog

import android.app.Dialog
import android.content.Context

/**
 * The photo tools' unlock choice (pay or watch an ad) for the function at position; the caller
 * hears the choice through Listener.
 */
class UnlockDialog(
    context: Context,
    val position: String,
    val isEraser: Boolean,
    val listener: Listener
) : Dialog(context) {
    interface Listener {
        fun onPayClick()
        fun onWatchAdClick()
        fun onClose()
    }
}
