package debug

import app.bootstrap.AppLogger

/** Writes [message] to the debug log (see AppLogger). */
fun logd(message: String) = AppLogger.debug(message)
