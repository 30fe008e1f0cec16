/*
 * A marker annotation for type uses that is kept in source only and not compiled.
 */
package com.dordeno.vivashow.home.dialog

@Target(AnnotationTarget.TYPE)
@Retention(AnnotationRetention.SOURCE)
annotation class TypeUseAnnotation
