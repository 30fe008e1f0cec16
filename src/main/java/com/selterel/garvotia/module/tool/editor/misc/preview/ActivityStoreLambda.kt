/*
 * Wraps an activity as a no-argument function that returns the activity's ViewModelStore each time
 * it is invoked.
 */
package com.selterel.garvotia.module.tool.editor.misc.preview

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda

class ActivityStoreLambda(private val activity: ComponentActivity) :
    Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    override fun invoke() = activity.viewModelStore
}
