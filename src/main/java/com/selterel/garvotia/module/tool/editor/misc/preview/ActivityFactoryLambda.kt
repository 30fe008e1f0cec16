/*
 * Wraps an activity as a no-argument function that returns that activity's default ViewModel
 * factory whenever it is invoked.
 */
package com.selterel.garvotia.module.tool.editor.misc.preview

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.internal.Lambda

class ActivityFactoryLambda(private val activity: ComponentActivity) :
    Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
