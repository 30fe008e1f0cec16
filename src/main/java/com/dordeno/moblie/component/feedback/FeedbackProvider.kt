/*
 * Supplies the feedback component with service settings, a theme and an optional web launcher.
 */
package com.dordeno.moblie.component.feedback

import app.settings.AppSettings
import app.settings.ThemeStyle

interface FeedbackProvider {

    fun getServiceInfo(): AppSettings

    fun getConfig(): ThemeStyle

    fun getHandler(): WebLauncher?
}
