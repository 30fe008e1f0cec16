package util.atomic

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicIntegerArray
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicLongArray
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.atomic.AtomicReferenceArray
import kotlin.SinceKotlin
import kotlin.y0_2

/**
 * Atomically replaces the value with [newValue] in this atomic,
 * but only if its current value is **reference-equal** to [expected], and returns the value that was
 * the current immediately before the operation, regardless of the result of the comparison.
 *
 * @param expected the expected value to be compared for reference-equality with this atomic's current value.
 * @param newValue the new value to be set if this atomic's current value reference-equals [expected].
 * @return the old value, regardless of whether the operation was successful.
 */
@SinceKotlin("2.1")
@y0_2
public inline fun <T> AtomicReference<T>.compareAndExchangeRef(expected: T, newValue: T): T {
    // Another thread may change the value between get and compareAndSet, so a failed set re-reads
    // and either retries or returns the new value.
    do {
        val current = get()
        // Reference comparison matches compareAndSet; comparing with equals would loop forever on
        // an equal but distinct object.
        if (expected !== current) return current
    } while (!compareAndSet(expected, newValue))
    // A successful set proves the previous value was exactly expected.
    return expected
}

/**
 * Atomically replaces the value at the specified [index] in this array with [newValue],
 * but only if its current value is **reference-equal** to [expected], and returns the value that was
 * the current immediately before the operation, regardless of the result of the comparison.
 *
 * @param index the index to update.
 * @param expected the expected value to be compared for reference-equality with the current value at the [index].
 * @param newValue the new value to be set if the current value at the [index] reference-equals [expected].
 * @return the old value at the [index], regardless of whether the operation was successful.
 * @throws [IndexOutOfBoundsException] if the [index] is out of bounds of this array indices.
 */
@SinceKotlin("2.1")
@y0_2
public inline fun <T> AtomicReferenceArray<T>.compareAndExchangeRefArray(index: Int, expected: T, newValue: T): T {
    // get throws IndexOutOfBoundsException for a bad index before anything is changed.
    do {
        val current = get(index)
        // Reference comparison matches compareAndSet, so an equal but distinct object is reported
        // as a mismatch instead of spinning.
        if (expected !== current) return current
    } while (!compareAndSet(index, expected, newValue))
    return expected
}

/**
 * Atomically replaces the value with [newValue] in this atomic,
 * but only if its current value is equal to [expected], and returns the value that was
 * the current immediately before the operation, regardless of the result of the comparison.
 *
 * @param expected the expected value to be compared for equality with this atomic's current value.
 * @param newValue the new value to be set if this atomic's current value equals [expected].
 * @return the old value, regardless of whether the operation was successful.
 */
@SinceKotlin("2.1")
@y0_2
public inline fun AtomicInteger.compareAndExchangeInt(expected: Int, newValue: Int): Int {
    // Current 5, expected 5, new 7 returns 5 and stores 7; current 6 returns 6 and leaves it
    // unchanged.
    do {
        val current = get()
        // A mismatch returns at once without writing; only a failed compareAndSet repeats the
        // loop.
        if (expected != current) return current
    } while (!compareAndSet(expected, newValue))
    return expected
}

/**
 * Atomically replaces the value at the specified [index] in this array with [newValue],
 * but only if its current value is equal to [expected], and returns the value that was
 * the current immediately before the operation, regardless of the result of the comparison.
 *
 * @param index the index to update.
 * @param expected the expected value to be compared with the current value at the [index].
 * @param newValue the new value to be set if the current value at the [index] equals [expected].
 * @return the old value at the [index], regardless of whether the operation was successful.
 * @throws [IndexOutOfBoundsException] if the [index] is out of bounds of this array indices.
 */
@SinceKotlin("2.1")
@y0_2
public inline fun AtomicIntegerArray.compareAndExchangeIntArray(index: Int, expected: Int, newValue: Int): Int {
    // Each pass reads and sets only this index; other slots never affect the retry.
    do {
        val current = get(index)
        if (expected != current) return current
    } while (!compareAndSet(index, expected, newValue))
    return expected
}

/**
 * Atomically replaces the value with [newValue] in this atomic,
 * but only if its current value is equal to [expected], and returns the value that was
 * the current immediately before the operation, regardless of the result of the comparison.
 *
 * @param expected the expected value to be compared for equality with this atomic's current value.
 * @param newValue the new value to be set if this atomic's current value equals [expected].
 * @return the old value, regardless of whether the operation was successful.
 */
@SinceKotlin("2.1")
@y0_2
public inline fun AtomicLong.compareAndExchangeLong(expected: Long, newValue: Long): Long {
    // Current 10, expected 10, new 20 returns 10 and stores 20; current 11 returns 11 unchanged.
    do {
        val current = get()
        if (expected != current) return current
    } while (!compareAndSet(expected, newValue))
    return expected
}

/**
 * Atomically replaces the value at the specified [index] in this array with [newValue],
 * but only if its current value is equal to [expected], and returns the value that was
 * the current immediately before the operation, regardless of the result of the comparison.
 *
 * @param index the index to update.
 * @param expected the expected value to be compared with the current value at the [index].
 * @param newValue the new value to be set if the current value at the [index] equals [expected].
 * @return the old value at the [index], regardless of whether the operation was successful.
 * @throws [IndexOutOfBoundsException] if the [index] is out of bounds of this array indices.
 */
@SinceKotlin("2.1")
@y0_2
public inline fun AtomicLongArray.compareAndExchangeLongArray(index: Int, expected: Long, newValue: Long): Long {
    // A bad index throws from get on the first pass, before any write.
    do {
        val current = get(index)
        if (expected != current) return current
    } while (!compareAndSet(index, expected, newValue))
    return expected
}

/**
 * Atomically replaces the value with [newValue] in this atomic,
 * but only if its current value is equal to [expected], and returns the value that was
 * the current immediately before the operation, regardless of the result of the comparison.
 *
 * @param expected the expected value to be compared for equality with this atomic's current value.
 * @param newValue the new value to be set if this atomic's current value equals [expected].
 * @return the old value, regardless of whether the operation was successful.
 */
@SinceKotlin("2.1")
@y0_2
public inline fun AtomicBoolean.compareAndExchangeBoolean(expected: Boolean, newValue: Boolean): Boolean {
    // With expected true and new false, a true value becomes false and true is returned; a false
    // value is returned untouched.
    do {
        val current = get()
        if (expected != current) return current
    } while (!compareAndSet(expected, newValue))
    return expected
}
