package app.result

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult

/**
 * An [ResultContract] that makes no changes to the input or output.
 */
class PassThroughContract : ResultContract<Intent, ActivityResult>() {

    /**
     * The given intent is launched unchanged, and parseResult wraps the code and data as they
     * come.
     */
    override fun createIntent(context: Context, input: Intent): Intent = input

    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult =
        ActivityResult(resultCode, intent)
}
