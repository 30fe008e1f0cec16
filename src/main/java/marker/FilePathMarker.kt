package marker

/** Marker on helper functions that callers reach by path. It has no effect at run time. */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.CLASS)
annotation class FilePathMarker
