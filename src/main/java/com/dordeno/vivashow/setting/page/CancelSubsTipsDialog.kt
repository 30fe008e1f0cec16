/*
 * Shows a data-bound tips dialog that the user cannot close by tapping outside or pressing back;
 * it is created through its Builder, and callers reach its views via binding.
 */
package com.dordeno.vivashow.setting.page

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater

import androidx.databinding.DataBindingUtil

import com.dordeno.vivashow.setting.R
import com.dordeno.vivashow.setting.databinding.MastCancelSubsTipsDialogBinding

class CancelSubsTipsDialog(builder: Builder) : Dialog(builder.context) {

    var binding: MastCancelSubsTipsDialogBinding

    init {
        val inflater = LayoutInflater.from(context)
        binding = DataBindingUtil.inflate(inflater, R.layout.mast_cancel_subs_tips_dialog, null, false)
        setContentView(binding.root)
        // A ColorDrawable of 0 is fully transparent, so the window's default frame disappears and
        // only the inflated layout is drawn.
        window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(0))
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    class Builder constructor(val context: Context) {

        fun build(): CancelSubsTipsDialog = CancelSubsTipsDialog(this)
    }
}
