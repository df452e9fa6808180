/*
 * Base for launch contracts: createIntent builds the request, parseResult reads the reply, and
 * getSynchronousResult may answer early without launching.
 */
package app.result

import android.content.Context
import android.content.Intent

abstract class ResultContract<I, O> {

    abstract fun createIntent(context: Context, input: I): Intent

    open fun getSynchronousResult(context: Context, input: I): Output<O>? = null

    abstract fun parseResult(resultCode: Int, intent: Intent?): O

    class Output<T>(
        @JvmField val value: T
    )
}
