/*
 * Requests permissions through an intent action and returns a map of permission to granted.
 * getSynchronousResult short-circuits when nothing needs asking; otherwise createIntent carries
 * the names and parseResult pairs them with the returned grant results.
 */
package app.resultcontract

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED

import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat

class PermissionRequestContract : ResultContract<Array<String>, Map<String, Boolean>>() {

    override fun createIntent(activity: ComponentActivity, input: Array<String>): Intent {
        return Intent(ACTION_REQUEST_PERMISSIONS)
            .putExtra(EXTRA_PERMISSIONS, input)
    }

    override fun getSynchronousResult(
        activity: ComponentActivity,
        input: Array<String>
    ): SynchronousResult<Map<String, Boolean>>? {
        // Empty input yields an empty map without launching anything.
        if (input.isEmpty()) {
            return SynchronousResult(emptyMap())
        }

        var allGranted = true
        // Stops at the first ungranted permission; null means the request must be launched.
        for (permission in input) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PERMISSION_GRANTED) {
                allGranted = false
                break
            }
        }

        return if (allGranted) {
            SynchronousResult(input.associateWith { true })
        } else {
            null
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        // A cancelled result, missing intent or missing extras all map to an empty map.
        if (resultCode != Activity.RESULT_OK) return emptyMap()
        if (intent == null) return emptyMap()

        val permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS)
        val grantResults = intent.getIntArrayExtra(EXTRA_PERMISSION_GRANT_RESULTS)
        if (grantResults == null || permissions == null) return emptyMap()
        // zip pairs by position and stops at the shorter array; e.g. two names and one result give
        // a one-entry map.
        return permissions.toList()
            .zip(grantResults.map { it == PERMISSION_GRANTED })
            .toMap()
    }

    private companion object {
        const val EXTRA_PERMISSIONS =
            "androidx.activity.result.contract.extra.PERMISSIONS"
        const val EXTRA_PERMISSION_GRANT_RESULTS =
            "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS"
        const val ACTION_REQUEST_PERMISSIONS =
            "androidx.activity.result.contract.action.REQUEST_PERMISSIONS"
    }
}
