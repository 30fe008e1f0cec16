package app.feedback.util

import android.content.Context
import android.text.format.DateFormat

import com.dordeno.moblie.component.feedback.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateFormatter
{
    /**
     * return relative time like
     *
     * today + 24 hours format:  21:00
     * today + 12 hours format : 09:00 PM
     * yesterday : yesterday 21:00
     * within a year : Oct 19 21:00
     * beyond a year : Oct 19, 2018 21:00
     */
    fun formatTime(ctx: Context, timeMill: Long): String {
        return formatRelativeDate(ctx, Date(timeMill))
    }


    /**
     * return relative time like
     *
     * today + 24 hours format:  21:00
     * today + 12 hours format : 09:00 PM
     * yesterday : yesterday 21:00
     * within a year : Oct 19 21:00
     * beyond a year : Oct 19, 2018 21:00
     */
    fun formatRelativeDate(context: Context, date: Date?): String {
        // A null date formats as an empty string.
        if (date == null) return ""
        val is24HourFormat = DateFormat.is24HourFormat(context)
        val targetCalendar = Calendar.getInstance()
        targetCalendar.time = date

        val curCalendar = Calendar.getInstance()
        curCalendar.time = Date(System.currentTimeMillis())

        // The difference is counted in calendar days, across years. A zero or positive difference takes
        // the time-only branch.
        val dayDiff = calendarDayDiff(targetCalendar, curCalendar)
        try {
            return when {
                dayDiff >= 0 -> { // today
                    /**
                     * 24 hours : HH:mm
                     * other : hh:mm a
                     */
                    if (is24HourFormat)
                        DateFormat.format("HH:mm", date).toString()
                    else
                        DateFormat.format("hh:mm a", date).toString()
                }

                // Yesterday always uses 24-hour HH:mm, whatever the device's 12/24-hour setting.
                dayDiff == -1 -> {
                    context.getString(
                        R.string.qv_fbk_time_format_yesterday,
                        DateFormat.format("HH:mm", date)
                    )
                }

                dayDiff >= -365 -> { // within a year
                    // A Chinese locale is any default language starting with "zh". Those locales
                    // get the literal 月/日 pattern instead of the abbreviated month name.
                    if (isChineseLocale())
                        SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault()).format(date)
                    else
                        SimpleDateFormat("MMM dd HH:mm", Locale.getDefault()).format(date)
                }

                else -> { // beyond a year
                    if (isChineseLocale())
                        SimpleDateFormat("yyyy年MM月dd HH:mm", Locale.getDefault()).format(date)
                    else
                        SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.getDefault()).format(date)
                }
            }
        } catch (e: Exception) {
            // Any formatting failure yields an empty string instead of propagating.
            return ""
        }
    }


    /**
     * Compare the minute-of-hour fields of two timestamps (ms)
     */
    fun isSameMinute(millis1: Long, millis2: Long): Boolean {
        val date1 = Date(millis1)
        val date2 = Date(millis2)
        // Only minute-of-hour is compared, so 10:05 and 11:05 count as the same minute.
        return SimpleDateFormat("mm", Locale.getDefault()).format(date1) ==
                SimpleDateFormat("mm", Locale.getDefault()).format(date2)
    }


    private fun calendarDayDiff(target: Calendar, cur: Calendar): Int {
        val t = target.clone() as Calendar
        val c = cur.clone() as Calendar
        for (cal in arrayOf(t, c)) {
            cal[Calendar.HOUR_OF_DAY] = 0
            cal[Calendar.MINUTE] = 0
            cal[Calendar.SECOND] = 0
            cal[Calendar.MILLISECOND] = 0
        }
        return Math.round((t.timeInMillis - c.timeInMillis) / 86400000.0).toInt()
    }


    // Reads the default locale on each call, so a locale change applies to the next format.
    fun isChineseLocale(): Boolean {
        val locale = Locale.getDefault()
        val language = locale.language
        return language.startsWith("zh")
    }
}
