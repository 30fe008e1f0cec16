package com.dordeno.vivashow.home.page

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.dordeno.mobile.platform.support.api.model.AppContentResponse
import com.dordeno.vivashow.home.R
import com.dordeno.vivashow.home.manager.PrivacyManager

/**
 * First-run privacy notice. "Agree" records the consent (PrivacyManager.agree) and reports
 * BUTTON_POSITIVE to the listener; "Disagree" reports BUTTON_NEGATIVE, and the caller then leaves the
 * app. The notice cannot be dismissed any other way.
 */
class PrivacyDialog(
    context: Context,
    private val item: AppContentResponse.Item,
    private val listener: (DialogInterface, Int) -> Unit
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_dialog_privacy)
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        requireViewById<TextView>(R.id.tv_privacy_title).text =
            item.title?.takeIf { it.isNotEmpty() } ?: context.getString(R.string.str_privacy_title)
        requireViewById<TextView>(R.id.tv_privacy_content).apply {
            // The notice is HTML (<br />, &nbsp;).
            text = Html.fromHtml(item.content ?: "", Html.FROM_HTML_MODE_LEGACY)
            movementMethod = LinkMovementMethod.getInstance()
        }
        requireViewById<TextView>(R.id.btn_privacy_agree).setOnClickListener {
            PrivacyManager.agree()
            dismiss()
            listener(this, DialogInterface.BUTTON_POSITIVE)
        }
        requireViewById<TextView>(R.id.btn_privacy_disagree).setOnClickListener {
            dismiss()
            listener(this, DialogInterface.BUTTON_NEGATIVE)
        }
    }
}
