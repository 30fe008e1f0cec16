package app.image.target

import android.graphics.drawable.Drawable
import androidx.annotation.MainThread

/**
 * All callbacks are main-thread only.
 */
public interface Target2 {

    /**
     * Called with the result drawable.
     */
    @MainThread
    public fun onSuccess(result: Drawable)

    /**
     * Called with the placeholder drawable, if any.
     */
    @MainThread
    public fun onPlaceholder(placeholder: Drawable?)

    /**
     * Called with the error drawable, if any.
     */
    @MainThread
    public fun onError(error: Drawable?)

    /**
     * The default implementation of subtypes of [Target2].
     */
    public object TargetDefaults {
        // No-op defaults; @JvmStatic exposes them as static methods so Java implementers can
        // delegate to them.
        @JvmStatic
        @MainThread
        public fun onSuccess(target: Target2, result: Drawable?): Unit = Unit

        @JvmStatic
        @MainThread
        public fun onPlaceholder(target: Target2, placeholder: Drawable?): Unit = Unit

        @JvmStatic
        @MainThread
        public fun onError(target: Target2, error: Drawable?): Unit = Unit
    }
}
