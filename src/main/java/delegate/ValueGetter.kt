/*
 * Declares a read-only property delegate whose getValue operator supplies a V for a T receiver.
 */
package delegate

import kotlin.reflect.KProperty

public interface ValueGetter<in T, out V> {
    public operator fun getValue(thisRef: T, property: KProperty<*>): V
}
