package app.threading

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor
import app.threading.a_2

object MainHandlerFactory {
    @Volatile
    private var choreographer: Choreographer? = null

    /**
     * Creates an async handler for [looper], falling back to reflection below API 28
     * and to a plain handler when the async constructor is missing.
     */
    @JvmStatic
    fun createMainHandler(looper: Looper): Handler {
        // Handler.createAsync is public from API 28. Earlier versions need the hidden async
        // constructor.
        if (Build.VERSION.SDK_INT >= 28) {
            return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        }
        val constructor: Constructor<Handler>
        try {
            constructor =
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java, Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                )
        } catch (ignored: NoSuchMethodException) {
            // Without that constructor the handler falls back to synchronous messages.
            return Handler(looper)
        }
        // The null is the callback; true marks every message async.
        return constructor.newInstance(looper, null, true)
    }

    init {
        // A failure while building the main-looper instance is swallowed.
        val fallback = runCatching { a_2(createMainHandler(Looper.getMainLooper()), null, false) }.getOrNull()
    }
}
