/*
 * Marker annotation kept only in source, so it is absent from compiled classes.
 */
package app.media

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class FileModeDef
