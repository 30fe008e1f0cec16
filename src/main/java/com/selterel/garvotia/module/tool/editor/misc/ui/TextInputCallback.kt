/*
 * Applies text typed in the input dialog to the selected text slot. The new text goes into the
 * fragment's animation info, into the engine session if one exists, and into the text panel's
 * models. The display is then refreshed and playback resumes. Dismissing the dialog only resumes
 * playback.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import android.text.TextUtils
import com.selterel.garvotia.module.tool.editor.misc.panel.TextPanel
import com.selterel.garvotia.module.tool.editor.misc.widget.TextInputDialogFragment
import engine.EngineHolder

/**
 * Dialog text input callback.
 */
class TextInputCallback(
    private val fragment: TemplateMastEditorFragment,
    private val holder: TemplateMastEditorFragment.NormalViewHolder
) : TextInputDialogFragment.TextInputListener {

    override fun onTextInput(text: String) {
        if (fragment.isExportingVideo) {
            return
        }
        fragment.operation!!.add("text")
        // Empty text, a missing list, a missing engine or a position past the end skips the update
        // but still resumes playback. For example, with three entries a selectedTextPos of 3 fails
        // size > pos.
        if (!TextUtils.isEmpty(text) &&
            fragment.textAnimationInfoList != null &&
            fragment.textAnimationInfoList!!.size > holder.selectedTextPos &&
            fragment.mViewModelMast!!.getEnginePro() != null
        ) {
            fragment.textAnimationInfoList!![holder.selectedTextPos]
                .setText(text)
            if (EngineHolder.getInstance().engineSession != null) {
                EngineHolder.getInstance().engineSession.setTextAnimationInfo(
                    fragment.textAnimationInfoList!![holder.selectedTextPos]
                )
            }
            fragment.playerFragment!!.getDisplayControl().refreshDisplay(11, null)
            fragment.playerFragment!!.getPlayerControl().play()
            fragment.textChanged.put(holder.selectedTextPos, true)
            val textPanel =
                holder.getPanel(
                    fragment.textPanelPos,
                    TextPanel::class.java
                )
            if (textPanel != null) {
                // The ArrayList copy holds the same TextModel objects, so the loop edits them in
                // place and marks only the selected index as selected.
                val result: MutableList<TextPanel.TextModel> = ArrayList(textPanel.getTextModels())
                val size: Int = result.size
                for (i in 0..<size) {
                    if (i == holder.selectedTextPos) {
                        result[i].text = text
                        result[i].isSelected = true
                    } else {
                        result[i].isSelected = false
                    }
                }
                textPanel.setTextModels(result)
            }
        }
        fragment.startPlay()
    }

    override fun onDismissed() {
        fragment.startPlay()
    }
}
