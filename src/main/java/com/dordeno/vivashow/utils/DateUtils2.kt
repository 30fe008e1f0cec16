package com.dordeno.vivashow.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Date checks on millisecond timestamps, in the device's time zone. The "over hours" checks (under
 * their several names) are true once at least the given number of hours has passed since the
 * time; isWithinHours is their opposite.
 */
object DateUtils2 {
    private const val HOUR_MILLIS = 60 * 60 * 1000L
    private const val DAY_MILLIS = 24 * HOUR_MILLIS

    @JvmStatic
    fun isToday(time: Long): Boolean = isSameDay(time, System.currentTimeMillis())

    /**
     * True when time falls on today's date.
     */
    @JvmStatic
    fun isSameDay(time: Long): Boolean = isToday(time)

    @JvmStatic
    fun isSameDay(time1: Long, time2: Long): Boolean {
        val c1 = Calendar.getInstance().apply { timeInMillis = time1 }
        val c2 = Calendar.getInstance().apply { timeInMillis = time2 }
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
                c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)
    }

    /**
     * True when today is the calendar day after the day of time.
     */
    @JvmStatic
    fun isNextDay(time: Long): Boolean {
        val dayAfter = Calendar.getInstance().apply {
            timeInMillis = time
            add(Calendar.DAY_OF_YEAR, 1)
        }
        return isToday(dayAfter.timeInMillis)
    }

    /**
     * Today's date as "yyyy-MM-dd".
     */
    @JvmStatic
    fun getToday(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    @JvmStatic
    fun getTodayDate(): String = getToday()

    @JvmStatic
    fun isWithinHours(time: Long, hours: Int): Boolean =
        System.currentTimeMillis() - time < hours * HOUR_MILLIS

    @JvmStatic
    fun isOverHours(time: Long, hours: Int): Boolean = !isWithinHours(time, hours)

    @JvmStatic
    fun isMoreThanHoursAgo(time: Long, hours: Int): Boolean = isOverHours(time, hours)

    @JvmStatic
    fun isHoursElapsed(time: Long, hours: Int): Boolean = isOverHours(time, hours)

    @JvmStatic
    fun hasHoursPassed(time: Long, hours: Int): Boolean = isOverHours(time, hours)

    @JvmStatic
    fun isHoursPassed(time: Long, hours: Int): Boolean = isOverHours(time, hours)

    @JvmStatic
    fun isTimeOverHours(time: Long, hours: Int): Boolean = isOverHours(time, hours)

    @JvmStatic
    fun isWithinDays(time: Long, days: Int): Boolean =
        System.currentTimeMillis() - time < days * DAY_MILLIS

    /**
     * True once at least the given number of days has passed since time.
     */
    @JvmStatic
    fun isExpired(time: Long, days: Int): Boolean = !isWithinDays(time, days)
}
