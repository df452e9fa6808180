package app.ui.handlers

import kotlin.jvm.internal.Lambda

// No-op function that only returns Unit.
object UnitProvider : Lambda<Any>(0), () -> Any {

    /**
     * Lets callers that need a () -> Any supply one without allocating a new lambda.
     */
    override fun invoke(): Any {
        return Unit
    }
}
