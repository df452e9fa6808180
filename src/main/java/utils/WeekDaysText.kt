/*
 * Maps the app's Monday-first numbering onto DateFormatSymbols' Sunday-first weekday array, which
 * is indexed from 1 to 7. Day 1 (Monday) becomes index 2, and day 7 (Sunday) wraps to index 1.
 */
package utils

import java.text.DateFormatSymbols

/**
 * The reminder's repeat days ("1,3,5", 1 = Monday ... 7 = Sunday) as the short weekday names of
 * the default locale, e.g. "Mon, Wed, Fri"; unknown entries are skipped.
 */
fun String.toWeekDaysText(): String {
    val names = DateFormatSymbols.getInstance().shortWeekdays
    return split(",").mapNotNull { it.trim().toIntOrNull() }
        .filter { it in 1..7 }
        .distinct()
        .sorted()
        .joinToString(", ") { names[it % 7 + 1] }
}
