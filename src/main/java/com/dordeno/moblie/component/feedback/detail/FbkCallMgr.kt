/*
 * Keeps one process-wide manager for the feedback call feature. fetchPhoneInfo loads a phone
 * number in the background and stores it, isCallEnabled checks that number and the feedback config
 * flag, and createCallDialog shows a bottom dialog that passes the number to the dialer.
 * isCallEnabled can only return true after a successful fetch has stored a non-empty number.
 */
package com.dordeno.moblie.component.feedback.detail

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.dordeno.moblie.component.feedback.FeedbackCoreSingleton
import com.dordeno.moblie.component.feedback.R
import com.dordeno.moblie.component.feedback.databinding.QvFbkDialogCallBinding
import com.dordeno.moblie.component.feedback.widget.FbkBottomDialog
import com.dordeno.moblie.component.feedbackapi.model.PhoneInfoResult
import feedback.api.FeedbackRepository
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlin.LazyThreadSafetyMode
import org.json.JSONObject
import io.reactivex.schedulers.Schedulers

class FbkCallMgr {

    companion object {
        /**
         * Created on first access; SYNCHRONIZED stops two threads from each building an instance.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            FbkCallMgr()
        }
    }

    var callNumber: String? = null

    fun fetchPhoneInfo() {
        val params = JSONObject()
        FeedbackRepository
            .getPhone(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<PhoneInfoResult> {
                override fun onSubscribe(d: Disposable) {
                }

                // The request runs on the io scheduler and the result is delivered on the main
                // thread, so callNumber is written there. An unsuccessful result leaves any
                // earlier number unchanged.
                override fun onSuccess(bean: PhoneInfoResult) {
                    if (bean.success) {
                        callNumber = bean.data
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }
            })

    }

    /**
     * Both conditions must hold: the config flag must be exactly true, and the number must be
     * non-null and non-empty. For example, an empty string from the server turns calling off.
     */
    fun isCallEnabled(): Boolean {
        return FeedbackCoreSingleton.instance.getConfig().isCallEnable == true
                && callNumber?.isNotEmpty() == true
    }

    fun createCallDialog(activity: FragmentActivity): DialogFragment {
        val callBinding = QvFbkDialogCallBinding.bind(
            LayoutInflater.from(activity).inflate(R.layout.qv_fbk_dialog_call, null)
        )

        val dialog = FbkBottomDialog(callBinding.root)

        callBinding.dismissButton.setOnClickListener(DismissClickListener(dialog))
        callBinding.callButton.setOnClickListener {
            // ACTION_DIAL only fills in the dialer and does not place the call, so no call
            // permission is needed.
            val intent = Intent(Intent.ACTION_DIAL)
            val data = Uri.parse("tel:$callNumber")
            intent.data = data
            activity.startActivity(intent)
            // The dismissal allows state loss, so it does not throw if the activity's state has
            // already been saved.
            dialog.dismissAllowingStateLoss()
        }

        dialog.show(activity.supportFragmentManager, "fbk_call_dialog")

        return dialog
    }

    class DismissClickListener(private val dialog: FbkBottomDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismissAllowingStateLoss()
        }
    }

}
