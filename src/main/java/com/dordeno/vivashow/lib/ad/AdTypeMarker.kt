/*
 * Marker annotation for types, kept in source only, not at runtime.
 */
package com.dordeno.vivashow.lib.ad

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.TYPE)
annotation class AdTypeMarker
