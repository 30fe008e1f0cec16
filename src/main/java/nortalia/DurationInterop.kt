/*
 * Converts between kotlin.time.Duration and java.time.Duration by splitting a duration into whole
 * seconds and nanoseconds, then rebuilding it on the other side.
 */
package nortalia

import interop.InteropMarker
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

@InteropMarker
@SinceKotlin("1.6")
fun Duration.toJavaDuration(): java.time.Duration = toComponents { seconds, nanoseconds -> java.time.Duration.ofSeconds(seconds, nanoseconds.toLong()) }

@InteropMarker
@SinceKotlin("1.6")
fun java.time.Duration.toKotlinDuration(): Duration = seconds.toDuration(DurationUnit.SECONDS) + nano.toDuration(DurationUnit.NANOSECONDS)
