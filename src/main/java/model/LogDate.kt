/*
 * A calendar day with a 1-based month that can turn into a Date.
 */
package model

import java.util.Calendar
import java.util.Date
import java.util.Locale

/** A day whose logs UploadLogActivity uploads (month 1-12). */
class LogDate(val year: Int, val month: Int, val day: Int) {

    /** The day as "yyyy-MM-dd". */
    fun format(): String = String.format(Locale.US, "%04d-%02d-%02d", year, month, day)

    /**
     * Calendar months are 0-based, hence month - 1. Only year, month and day are set, so the time
     * of day stays the current clock time.
     */
    fun toDate(): Date = Calendar.getInstance().apply { set(year, month - 1, day) }.time

    companion object {
        fun today(): LogDate {
            val now = Calendar.getInstance()
            return LogDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH))
        }
    }
}
