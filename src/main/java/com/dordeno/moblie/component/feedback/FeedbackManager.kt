/*
 * Exposes the feedback entry points: FAQ text lookup, a new-message check, setup through init, and
 * bottom dialogs that send the user to the detail screen, a mail app or a copyable service
 * message. Every path reads shared state from FeedbackCoreSingleton, so until init runs it sees
 * only the singleton's defaults. Each nested listener class holds the dialog and activity its
 * button needs, and each one dismisses the dialog before doing anything else.
 */
package com.dordeno.moblie.component.feedback

import analytics.EventTracker
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import feedback.api.FeedbackRepository
import com.dordeno.moblie.component.feedback.databinding.QvFbkDialogLauncherBinding
import com.dordeno.moblie.component.feedback.databinding.QvFbkDialogServiceMsgBinding
import com.dordeno.moblie.component.feedback.detail.FbkCallMgr
import com.dordeno.moblie.component.feedback.detail.FeedbackDetailAct
import com.dordeno.moblie.component.feedback.faq.FaqDataCenter
import com.dordeno.moblie.component.feedback.faq.UserFaqAct
import com.dordeno.moblie.component.feedback.widget.FbkBottomDialog
import com.dordeno.moblie.component.feedbackapi.model.NewMessageStateResult
import org.json.JSONObject
import io.reactivex.Single
import io.reactivex.functions.Function
import app.settings.AppSettings

object FeedbackManager {

    fun getFaqContent(configId: Int): String {
        return FaqDataCenter.instance.faqContent(configId)
    }


    /**
     * Sends an empty JSON body and passes the response through NewMessageFilter, whose apply
     * reduces it to a Boolean.
     */
    fun checkNewMessage(): Single<Boolean> {
        return FeedbackRepository.checkNewMessage(JSONObject()).map(NewMessageFilter())
    }

    class NewMessageFilter : Function<NewMessageStateResult, Boolean> {

        override fun apply(t: NewMessageStateResult): Boolean {
            return isNewMessage(t)
        }

        fun isNewMessage(it: NewMessageStateResult): Boolean {
            // True only when the request succeeded and data.isNew is set; a successful reply with
            // isNew false gives false.
            return (it.success && it.data.isNew)
        }

    }

    /**
     * Calling this again replaces the stored provider, along with the config and handler taken
     * from it.
     */
    fun init(provider: FeedbackProvider) {
        FeedbackCoreSingleton.instance.setProvider(provider)
        FbkCallMgr.instance.fetchPhoneInfo()

    }

    fun createLauncherDialog(activity: FragmentActivity): DialogFragment {
        // Inflated without a parent view because the bottom dialog hosts the root itself.
        val rootView = QvFbkDialogLauncherBinding.bind(
            LayoutInflater.from(activity).inflate(R.layout.qv_fbk_dialog_launcher, null)
        )

        val dialog = FbkBottomDialog(rootView.root)

        rootView.btnCancel.setOnClickListener(DismissClickListener(dialog))
        rootView.btnFeedback.setOnClickListener(LauncherClickListener(dialog, activity))

        // Shown at once under a fixed tag; the dialog is returned so the caller can dismiss it
        // later.
        dialog.show(activity.supportFragmentManager, "fbk_launcher_dialog")

        return dialog
    }

    fun showServiceMsgDialog(activity: FragmentActivity) {
        val dialogServiceMsgBinding = QvFbkDialogServiceMsgBinding.inflate(
            LayoutInflater.from(activity), null, false
        )

        val dialog = FbkBottomDialog(dialogServiceMsgBinding.root)

        val service = FeedbackCoreSingleton.instance.getServiceInfo()
        // The text shown is service.prefix, which is the same value the copy button puts on the
        // clipboard.
        dialogServiceMsgBinding.tvDesc.text =
            service.prefix

        dialogServiceMsgBinding.btnCancel.setOnClickListener(ServiceMsgClickListener(service, dialog, activity))
        dialogServiceMsgBinding.btnCopy.setOnClickListener(CopyEmailClickListener(service, dialog, activity))

        dialog.show(activity.supportFragmentManager, "fbk_service_msg_dialog")

    }

    fun openFeedbackEmail(activity: FragmentActivity) {
        try {
            // Wrapping ACTION_SEND with a mailto: ACTION_SENDTO selector limits resolution to apps
            // that handle mail.
            val emailIntent = Intent(Intent.ACTION_SENDTO)
            emailIntent.data = Uri.parse("mailto:")

            val intent = Intent(Intent.ACTION_SEND)
            intent.selector = emailIntent

            // no mail app: show the service address instead
            val intentFilter = intent.resolveActivity(activity.packageManager)
            if (intentFilter == null) {
                showServiceMsgDialog(activity)
                return
            }

            // When a mail app exists, the mail composer is opened through the selector intent,
            // addressed to the service address.
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(FeedbackCoreSingleton.instance.getServiceInfo().prefix))
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // An ActivityNotFoundException thrown anywhere in the try block also ends in the
            // service message dialog.
            showServiceMsgDialog(activity)
        }
    }

    fun openFeedbackDetail(activity: Activity) {
        // The event is logged only after startActivity returns without throwing.
        activity.startActivity(Intent(activity, FeedbackDetailAct::class.java))
        EventTracker.logEvent("Customer_Help_Click", null)
    }

    fun openUserFaq(activity: Activity) {
        activity.startActivity(Intent(activity, UserFaqAct::class.java))
        EventTracker.logEvent("Feedback_Help_Page_Enter", null)
    }

    class DismissClickListener(private val dialog: FbkBottomDialog) : View.OnClickListener {

        override fun onClick(v: View?) {
            dialog.dismissAllowingStateLoss()
        }
    }

    class LauncherClickListener(private val dialog: FbkBottomDialog, private val activity: FragmentActivity) :
        View.OnClickListener {


        override fun onClick(v: View?) {
            // Dismisses before routing; service.ready picks the in-app detail screen, and
            // otherwise the email path runs, which can itself end in the service message dialog.
            dialog.dismissAllowingStateLoss()
            val service = FeedbackCoreSingleton.instance.getServiceInfo()
            if (service.ready) {
                FeedbackManager.openFeedbackDetail(activity)
            } else {
                FeedbackManager.openFeedbackEmail(activity)
            }

        }
    }

    class ServiceMsgClickListener(
        private val service: AppSettings, private val dialog: FbkBottomDialog, private val activity: FragmentActivity
    ) : View.OnClickListener {


        override fun onClick(v: View?) {
            dialog.dismissAllowingStateLoss()
        }
    }

    class CopyEmailClickListener(
        private val service: AppSettings, private val dialog: FbkBottomDialog, private val activity: FragmentActivity
    ) : View.OnClickListener {


        override fun onClick(v: View?) {
            dialog.dismissAllowingStateLoss()

            try {
                // The as? cast leaves clipboard null if the service is not a ClipboardManager, and
                // then the copy step is skipped.
                val clipboard: ClipboardManager? = activity.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                val clip = ClipData.newPlainText("ServiceEmail", service.prefix)
                clipboard?.setPrimaryClip(clip)

            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The toast comes after the try block, so it appears even when copying threw or was
            // skipped.
            Toast.makeText(activity, "copied", Toast.LENGTH_LONG).show()
        }
    }
}
