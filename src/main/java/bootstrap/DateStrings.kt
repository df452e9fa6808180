package bootstrap

import app.bootstrap.DateFormatUtils

/** This epoch time in milliseconds as text with [pattern], e.g. "yyyy/MM/dd" (see DateFormatUtils.format). */
fun Long.toDateString(pattern: String): String = DateFormatUtils.format(this, pattern)
