package app.ui.handlers

import cn.allenex.flowtime.ui.activity.MeditationBaseActivity
import kotlin.jvm.internal.Lambda

// Marks the activity as having hit an error.
class ErrorFlagSetter(val activity: MeditationBaseActivity) : Lambda<Any>(1), (String) -> Any {

    /**
     * The error text is ignored; only the flag is set.
     */
    override fun invoke(error: String): Any {
        activity.hasError = true
        return Unit
    }
}
