/*
 * Declares a marker annotation with source retention, so it is not stored in class files.
 */
package app.dialog

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class SourceRetainedMarker
