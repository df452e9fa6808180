package bootstrap

import app.bootstrap.DateFormatUtils

/**
 * This epoch time as text with [pattern], e.g. "yyyy/MM/dd". Values below 100,000,000,000 are
 * taken as seconds (a time in milliseconds that small would fall in 1973), others as milliseconds.
 */
fun Long.toDateString(pattern: String): String =
    DateFormatUtils.format(if (this < 100_000_000_000L) this * 1000 else this, pattern)
