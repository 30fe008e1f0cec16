/*
 * Marker annotation with source retention; nothing of it survives into compiled classes.
 */
package app.media

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class MediaTypeDef
