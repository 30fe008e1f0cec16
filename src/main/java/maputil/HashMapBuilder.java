/*
 * Static factories that return a new mutable HashMap from one or two key, value pairs; build does
 * the same as the two-pair of.
 */
package maputil;

import java.util.HashMap;

/** Builds a HashMap from key, value pairs given in order. */
public class HashMapBuilder {

    public static <K, V> HashMap<K, V> of(K key, V value) {
        HashMap<K, V> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    public static <K, V> HashMap<K, V> of(K key1, V value1, K key2, V value2) {
        HashMap<K, V> map = new HashMap<>();
        map.put(key1, value1);
        // Equal keys leave one entry, which holds value2.
        map.put(key2, value2);
        return map;
    }

    public static <K, V> HashMap<K, V> build(K key1, V value1, K key2, V value2) {
        return of(key1, value1, key2, value2);
    }
}
