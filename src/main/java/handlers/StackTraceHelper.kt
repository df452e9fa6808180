/*
 * Builds log lines for button taps. The trimmed stack lets callers read the calling method's frame
 * at a fixed index on every runtime.
 */
package handlers

/**
 * Button-tap logging: appends the screen name and a separator to the log line and returns the
 * current stack cut so that element 1 is this helper's frame and element 2 the frame of the method
 * that called it (on the JVM and on Android alike).
 */
object StackTraceHelper {
    fun appendAndGetStackTrace(builder: StringBuilder, name: String?, separator: Char): Array<StackTraceElement> {
        // A null name is appended as the text "null".
        builder.append(name).append(separator)
        val stack = Thread.currentThread().stackTrace
        // Starting the copy one frame before this helper's frame keeps the offset fixed, however
        // many runtime frames come first. If the frame is not found (-1), or is first (0), the
        // whole stack is returned.
        val self = stack.indexOfFirst { it.className == StackTraceHelper::class.java.name }
        return if (self >= 1) stack.copyOfRange(self - 1, stack.size) else stack
    }
}
