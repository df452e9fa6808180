/*
 * Fans lines out to every registered appender. Appenders are read from the shared instance, so a
 * Logger created anywhere reaches the same outputs.
 */
package logging

import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's log: every line given to any Logger goes to the appenders registered on the shared
 * instance (Application adds a LogAppender at start). RetrofitHelper hands one to okhttp's
 * HttpLoggingInterceptor.
 */
class Logger : HttpLoggingInterceptor.Logger {
    /**
     * CopyOnWriteArrayList lets an appender be added while another thread is iterating in log,
     * without a ConcurrentModificationException.
     */
    val appenders: MutableList<LogAppender> = CopyOnWriteArrayList()

    override fun log(message: String) {
        for (appender in instance.appenders) {
            appender.append(message)
        }
    }

    companion object {
        @JvmStatic
        val instance = Logger()
    }
}
