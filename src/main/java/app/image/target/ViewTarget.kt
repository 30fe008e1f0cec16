/*
 * Adds a bound view of type T to Target2; the nested defaults object gives static no-op success,
 * placeholder and error handlers that take the target and a nullable drawable.
 */
package app.image.target

import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.MainThread

public interface ViewTarget<out T : View> : Target2 {

    /**
     * The view this target is bound to.
     */
    public val view: T

    /**
     * The default implementation of subtypes of [ViewTarget].
     */
    public object ViewTargetDefaults {
        /**
         * Unlike Target2.onSuccess, this accepts a null result, and it ignores both arguments.
         */
        @JvmStatic
        @MainThread
        public fun <T : View> onSuccess(target: ViewTarget<T>, result: Drawable?): Unit = Unit

        @JvmStatic
        @MainThread
        public fun <T : View> onPlaceholder(target: ViewTarget<T>, placeholder: Drawable?): Unit =
            Unit

        @JvmStatic
        @MainThread
        public fun <T : View> onError(target: ViewTarget<T>, error: Drawable?): Unit = Unit
    }
}
