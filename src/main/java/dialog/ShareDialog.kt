package dialog

import android.app.Dialog
import android.content.Context

/**
 * The photo tools' share-page offer (pay, or make again) for the function at position; the caller
 * hears the choice through Listener.
 */
class ShareDialog(
    context: Context,
    val position: String,
    val isEraser: Boolean,
    val listener: Listener
) : Dialog(context) {
    interface Listener {
        fun onPayRequested()
        fun onClose()
        fun onMakeAgainRequested()
    }
}
