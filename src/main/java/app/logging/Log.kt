package app.logging

import app.bootstrap.AppLogger

/** Writes [message] to the debug log (see AppLogger). */
fun log(message: String) = AppLogger.log(message)
