/*
 * Converts between kotlin.time.Instant and java.time.Instant through epoch seconds plus the
 * nanoseconds within that second.
 */
package nortalia

import kotlin.time.ExperimentalTime
import kotlin.time.Instant

@SinceKotlin("2.1")
@ExperimentalTime
fun Instant.toJavaInstant(): java.time.Instant = java.time.Instant.ofEpochSecond(this.epochSeconds, this.nanosecondsOfSecond.toLong())

@SinceKotlin("2.1")
@ExperimentalTime
fun java.time.Instant.toKotlinInstant(): kotlin.time.Instant = kotlin.time.Instant.fromEpochSeconds(this.epochSecond, this.nano)
