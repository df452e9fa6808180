package app.storage

import app.bootstrap.DateFormatUtils

/** The cover image part after "__" as its placeholder key (see DateFormatUtils.format(String)). */
fun String.toLocalPath(): String = DateFormatUtils.format(this)
