package annotations

/**
 * Marks a getter whose instance may be built ahead of first use, to warm it up.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FUNCTION)
annotation class Prewarm
