/*
 * Declares a single-method contract that resolves a value of type D for a property of a T
 * receiver.
 */
package delegate

import kotlin.reflect.KProperty

@SinceKotlin("1.4")
public fun interface ValueDelegate<T, D> {
    public fun resolveValue(thisRef: T, property: KProperty<*>): D
}
