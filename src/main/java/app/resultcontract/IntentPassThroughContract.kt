/*
 * Launches the given intent unchanged and returns the raw result code and data as an
 * ActivityResult.
 */
package app.resultcontract

import android.content.Intent

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult

class IntentPassThroughContract : ResultContract<Intent, ActivityResult>() {

    override fun createIntent(activity: ComponentActivity, input: Intent) = input

    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult =
        ActivityResult(resultCode, intent)
}
