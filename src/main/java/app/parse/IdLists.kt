package app.parse

import utils.AppInfoUtils

/** Comma-joined ids as a list, empty parts dropped (see AppInfoUtils.splitIds). */
fun String?.parseIdList(): List<String> = AppInfoUtils.splitIds(this)
