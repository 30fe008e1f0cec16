/*
 * Singleton function object that inflates the editor fragment's view binding, usable wherever a
 * three-argument inflate function is expected.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import com.selterel.garvotia.module.tool.editor.databinding.ModuleToolEditorVvcFragmentBinding

object ViewBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> ModuleToolEditorVvcFragmentBinding {
    override fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean
    ): ModuleToolEditorVvcFragmentBinding {
        // With attachToParent true, the generated binding also adds the root view to parent.
        return ModuleToolEditorVvcFragmentBinding.inflate(inflater, parent, attachToParent)
    }
}
