/*
 * Function object that inflates the template wheel activity's view binding from a LayoutInflater.
 * It carries reflective metadata naming the binding's static inflate method, and exposes one
 * shared INSTANCE as a static field.
 */
package com.selterel.garvotia.module.tool.editor.misc.preview

import android.view.LayoutInflater
import com.selterel.garvotia.module.tool.editor.databinding.ModuleToolEditorTemplateWheelActivityBinding

internal class BindingInflater :
    kotlin.jvm.internal.FunctionReferenceImpl(
        1,
        ModuleToolEditorTemplateWheelActivityBinding::class.java,
        "inflate",
        "inflate(Landroid/view/LayoutInflater;)Lcom/selterel/garvotia/module/tool/editor/databinding/ModuleToolEditorTemplateWheelActivityBinding;",
        0,
    ),
    kotlin.jvm.functions.Function1<LayoutInflater, ModuleToolEditorTemplateWheelActivityBinding> {
    override fun invoke(inflater: LayoutInflater): ModuleToolEditorTemplateWheelActivityBinding {
        // Inflates with no parent and without attaching, so the caller must place the root view
        // itself.
        return ModuleToolEditorTemplateWheelActivityBinding.inflate(inflater, null, false)
    }

    companion object {
        @JvmField
        val INSTANCE = BindingInflater()
    }
}
