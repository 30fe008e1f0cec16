package adloading

import android.app.Activity
import android.app.Dialog
import android.widget.ProgressBar
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig

/**
 * The waiting dialog shown while a rewarded ad loads. Backing out of it calls onCancel; it closes
 * when the host pauses (the ad's own page comes up) or is destroyed. onAllFailed is kept for the
 * ad helpers that report a failure of every key; the placeholder ads here never fail.
 */
object AdLoadingDialogMgr {

    fun showLoading(
        activity: Activity,
        cancelOnTouchOutside: Boolean,
        adConfig: BaseChannelAdConfig?,
        onCancel: () -> Unit,
        onAllFailed: () -> Unit
    ) {
        val dialog = Dialog(activity)
        dialog.setContentView(ProgressBar(activity))
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside)
        dialog.setOnCancelListener { onCancel() }
        (activity as? LifecycleOwner)?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) = close(owner)
            override fun onDestroy(owner: LifecycleOwner) = close(owner)
            private fun close(owner: LifecycleOwner) {
                dialog.dismiss()
                owner.lifecycle.removeObserver(this)
            }
        })
        dialog.show()
    }
}
