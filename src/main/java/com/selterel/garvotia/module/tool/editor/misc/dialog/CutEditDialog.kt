package com.selterel.garvotia.module.tool.editor.misc.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.selterel.garvotia.module.tool.editor.R

/**
 * The "cut edit" tip of the vvc editor: tells that the template can be edited further, naming the
 * template; a tap anywhere closes it.
 */
class CutEditDialog(
    activity: Activity,
    private val from: String,
    private val categoryName: String?,
    private val template: VidTemplate?
) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = TextView(context)
        val name = template?.titleFromTemplate?.takeIf { it.isNotEmpty() } ?: template?.title ?: ""
        text.text = context.getString(R.string.cut_edit_tip, name)
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        text.setPadding(pad, pad, pad, pad)
        text.setOnClickListener { dismiss() }
        setContentView(text)
        setCanceledOnTouchOutside(true)
    }
}
