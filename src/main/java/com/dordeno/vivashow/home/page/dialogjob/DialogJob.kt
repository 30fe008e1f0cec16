/*
 * Contract for a queued dialog step: it takes arguments and a priority level, checks whether it
 * should show, and reports completion through a callback.
 */
package com.dordeno.vivashow.home.page.dialogjob

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity

interface DialogJob {
    fun show(context: Context, activity: FragmentActivity, callback: () -> Unit)

    fun updateLevel(level: Int)

    fun setArguments(bundle: Bundle)

    fun getUpdateLevel(): Int

    fun shouldShow(context: Context): Boolean
}
