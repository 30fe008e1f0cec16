package annotations

/** Marker on fields that other classes read or set. It has no effect at run time. */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class ViewIdRef
