package com.dordeno.vivashow.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.dordeno.vivashow.home.R

/**
 * Asks the user to agree to the processing of face photos before an AI-face template is used.
 */
class FacePermissionDialog(
    context: Context,
    private val listener: AgreementListener
) : AlertDialog(context) {

    interface AgreementListener {
        fun onAgree()
        fun onCancel()
    }

    init {
        setTitle(R.string.str_face_permission_title)
        setMessage(context.getString(R.string.str_face_permission_content))
        setCancelable(false)
        setButton(BUTTON_POSITIVE, context.getString(R.string.str_face_permission_agree)) { _, _ ->
            listener.onAgree()
        }
        setButton(BUTTON_NEGATIVE, context.getString(R.string.str_face_permission_cancel)) { _, _ ->
            listener.onCancel()
        }
    }
}
