/*
 * One shared instance, created lazily with double-checked locking, maps a thrown error to a new
 * Exception. The new Exception's message is text meant for the user, and its cause is the original
 * error, so the stack trace is kept. handleError and convert only forward to handle.
 */
package app.bootstrap

import android.content.Context
import com.google.gson.JsonParseException
import retrofit2.HttpException
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Turns a network or parsing failure into an exception whose message can be shown to the user.
 */
class ErrorHandlerFactory private constructor(private val context: Context) {

    companion object {
        @Volatile
        private var instance: ErrorHandlerFactory? = null

        @JvmStatic
        fun create(context: Context): ErrorHandlerFactory =
            instance ?: synchronized(this) {
                // The application context is kept when there is one, so the shared instance does
                // not hold on to the first caller's activity. Context arguments in later calls are
                // ignored.
                instance ?: ErrorHandlerFactory(context.applicationContext ?: context).also { instance = it }
            }

        @JvmStatic
        fun getInstance(context: Context): ErrorHandlerFactory = create(context)
    }

    /**
     * Branch order matters. UnknownHost, Connect and SocketTimeout are all IOExceptions, so they
     * must be matched before the generic IOException branch. An HTTP error gives text such as
     * "404:Not Found".
     */
    fun handle(e: Throwable): Throwable = when (e) {
        is HttpException -> Exception("${e.code()}:${e.message()}", e)
        is UnknownHostException, is ConnectException -> Exception("Network unavailable, please check your connection", e)
        is SocketTimeoutException -> Exception("Network timeout, please try again", e)
        is JsonParseException -> Exception("Data parsing error", e)
        is IOException -> Exception("Network error: ${e.message ?: e.javaClass.simpleName}", e)
        else -> Exception(e.message ?: e.toString(), e)
    }

    fun handleError(e: Throwable): Throwable = handle(e)

    fun convert(e: Throwable): Throwable = handle(e)
}
