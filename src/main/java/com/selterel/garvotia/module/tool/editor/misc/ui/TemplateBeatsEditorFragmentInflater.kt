/*
 * Wraps the generated binding's inflate call as a function object of type (LayoutInflater,
 * ViewGroup?, Boolean) for the beats editor fragment. Code that expects such a function can build
 * the binding with it.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import com.selterel.garvotia.module.tool.editor.databinding.ModuleToolEditorTemplateBeatEditorFragmentBinding

internal object TemplateBeatsEditorFragmentInflater :
    (LayoutInflater, ViewGroup?, Boolean) -> ModuleToolEditorTemplateBeatEditorFragmentBinding {
    /**
     * All three arguments are passed through unchanged.
     */
    override fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean
    ): ModuleToolEditorTemplateBeatEditorFragmentBinding =
        ModuleToolEditorTemplateBeatEditorFragmentBinding.inflate(inflater, parent, attachToParent)
}
