/*
 * Receives a chosen template tag with its position, and requests to dismiss.
 */
package com.dordeno.vivashow.home.dialog

import com.dordeno.vivashow.home.adapter.TemplateTabAdapter

interface TemplateTabCallback {
    fun onTemplateSelected(position: Int, templateTag: TemplateTabAdapter.TemplateTagModel)
    fun onDismissRequested()
}
