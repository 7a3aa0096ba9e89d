/*
 * Date helpers: a day key that sorts as a number, and a whole-year age taken from a birth-date
 * string.
 */
package com.renvinex.extensions

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The day of this date as yyyyMMdd, e.g. 15 December 2026 gives 20261215, so days compare in
 * order as numbers.
 */
fun Date.toRecordDate(): Int = SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(this).toInt()

/**
 * Whole years from a "dd/MM/yyyy" birth date to today, as text; an empty date gives "".
 */
fun getUserAge(dob: String): String {
    if (dob.isBlank()) return ""
    val birth = Calendar.getInstance().apply {
        // Throws when dob is not blank but doesn't parse as dd/MM/yyyy. The default lenient
        // parsing rolls an out-of-range day into the next month.
        time = SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).parse(dob)!!
    }
    val today = Calendar.getInstance()
    var age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR)
    val month = today.get(Calendar.MONTH) - birth.get(Calendar.MONTH)
    // Takes a year off when this year's birthday hasn't come yet. With birth month and today's
    // month equal and today the 10th against a birthday on the 20th, the day check fails and the
    // age drops by one.
    if (month < 0 || month == 0 && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) age--
    return age.toString()
}
