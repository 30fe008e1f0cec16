/*
 * Guards a LinkedHashMap with a ReentrantReadWriteLock: queries share the read lock, and mutators
 * take the write lock. Snapshot methods return copies so callers can iterate after the lock is
 * released. Insertion order is kept, which MixAdEventTracker relies on for topEventId and its
 * check order.
 */
package com.dordeno.vivashow.home.utils

import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

class ReadWriteMap<K, V> {
    var map: LinkedHashMap<K, V> = linkedMapOf()
    val lock = ReentrantReadWriteLock()


    fun entries(): Set<Map.Entry<K, V>> {
        // Entries are copied into immutable pairs so later writes do not show through.
        lock.read {
            return map.entries.map { java.util.AbstractMap.SimpleImmutableEntry(it.key, it.value) }.toSet()
        }
    }

    fun keys(): Set<K> {
        lock.read {
            return map.keys.toSet()
        }
    }

    fun values(): Collection<V> {
        lock.read {
            return map.values.toList()
        }
    }

    fun toPairList(): List<Pair<K, V>> {
        lock.read {
            return map.toList()
        }
    }

    fun put(key: K, value: V): V? {
        lock.write {
            return map.put(key, value)
        }
    }

    fun remove(key: K): V? {
        lock.write {
            return map.remove(key)
        }
    }

    fun clear() {
        lock.write {
            map.clear()
        }
    }

    fun isEmpty(): Boolean {
        lock.read {
            return map.isEmpty()
        }
    }

    fun size(): Int {
        lock.read {
            return map.size
        }
    }

    fun containsKey(key: K): Boolean {
        lock.read {
            return map.containsKey(key)
        }
    }

    fun get(key: K): V? {
        lock.read {
            return map[key]
        }
    }

    fun putAll(map: Map<K, V>) {
        lock.write {
            this.map.putAll(map)
        }
    }

    /**
     * action runs while the read lock is held. It must not call put, remove, clear or putAll,
     * because a read lock cannot be upgraded and the thread would block.
     */
    fun forEach(action: (K, V) -> Unit) {
        lock.read {
            map.forEach { key, value -> action(key, value) }
        }
    }
}
