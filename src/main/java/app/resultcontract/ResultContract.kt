package app.resultcontract

import android.content.Intent

import androidx.activity.ComponentActivity

/**
 * Maps an input to a launch intent and the returned result to an output. A non-null synchronous
 * result skips the launch.
 */
abstract class ResultContract<I, O> {

    /**
     *  Creates an intent for a given input.
     */
    abstract fun createIntent(activity: ComponentActivity, input: I): Intent

    /**
     *  Converts the result parsed from the intent into instance of [O].
     */
    abstract fun parseResult(resultCode: Int, intent: Intent?): O

    /**
     * this can return a SynchronousResult to skip actually dispatching the result if this result
     * is available immediately
     */
    open fun getSynchronousResult(
        activity: ComponentActivity,
        input: I
    ): SynchronousResult<O>? = null

    class SynchronousResult<T>(val value: T)
}
