/*
 * French weekday, day and month, read in UTC: 23:30 UTC on 16 December stays Wednesday 16 even
 * where local time is already the 17th.
 */
package com.e_i.presse.view.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateToStringUtils {

    /** e.g. "mercredi 16 décembre", read in UTC. */
    fun getDateWithDayNameNoYearUtcFormat(date: Date): String =
        SimpleDateFormat("EEEE d MMMM", Locale.FRENCH).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)

}
