/*
 * Posts to the main looper's queue, so even a call made on the main thread runs the action later,
 * not inline.
 */
package cn.allenex.flowtime.app

import android.os.Handler
import android.os.Looper

/** Runs an action on the main thread, after what the main thread is doing now. */
object AppBootstrap {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun execute(action: () -> Unit) {
        mainHandler.post(action)
    }
}
