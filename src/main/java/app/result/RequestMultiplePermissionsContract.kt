/*
 * Describes a permission request: the permission names go into an intent, and the returned names
 * and grant codes are paired into a map from name to granted.
 */
package app.result

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * An [ResultContract] that requests multiple permissions and returns the result dictionary
 * showing if the permissions were granted or denied.
 */
class RequestMultiplePermissionsContract :
    ResultContract<Array<String>, Map<String, Boolean>>() {

    override fun createIntent(context: Context, input: Array<String>): Intent =
        Intent(ACTION_REQUEST_PERMISSIONS).putExtra(EXTRA_PERMISSIONS, input)

    override fun getSynchronousResult(
        context: Context,
        input: Array<String>
    ): Output<Map<String, Boolean>>? {
        // An empty request completes at once with an empty map, so nothing is launched.
        if (input.isEmpty()) {
            return Output(emptyMap())
        }
        // See if we have all permissions granted
        val allGranted = input.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
        // Returning null when any permission is still missing tells the caller to launch the
        // request intent.
        return if (allGranted) {
            Output(input.associateWith { true })
        } else null
    }

    override fun parseResult(
        resultCode: Int, intent: Intent?
    ): Map<String, Boolean> {
        // A cancelled request or missing data yields an empty map, not a map of denials.
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return emptyMap()
        }
        val permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS)
        val grantResults = intent.getIntArrayExtra(EXTRA_PERMISSION_GRANT_RESULTS)
        return if (grantResults == null || permissions == null) {
            emptyMap()
        } else {
            // Pairs by position and stops at the shorter array: names [A, B] with codes [granted,
            // denied] give {A=true, B=false}.
            permissions.filterNotNull()
                .zip(grantResults.map { it == PackageManager.PERMISSION_GRANTED }).toMap()
        }
    }

    companion object {
        private const val ACTION_REQUEST_PERMISSIONS =
            "androidx.activity.result.contract.action.REQUEST_PERMISSIONS"
        private const val EXTRA_PERMISSIONS =
            "androidx.activity.result.contract.extra.PERMISSIONS"
        private const val EXTRA_PERMISSION_GRANT_RESULTS =
            "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS"
    }
}
