/*
 * Text watcher that writes the current text length into a TextView as "n/20". It only shows the
 * count and does not limit input.
 */
package com.selterel.garvotia.module.tool.editor.misc.widget

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

class CharCountWatcher(private val textView: TextView) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        textView.text = s?.length.toString() + "/20"
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
