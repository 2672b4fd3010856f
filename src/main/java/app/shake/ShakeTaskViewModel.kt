/*
 * Defines what the shake screen needs from its model: calls that control detection, plus
 * observable progress, calm and done state.
 */
package app.shake

import android.content.Context
import androidx.lifecycle.MutableLiveData

interface ShakeTaskViewModel {
    fun startDetection(context: Context)
    fun resumeDetection()

    val progressState: MutableLiveData<Int>
    val calmState: MutableLiveData<Boolean>
    val doneState: MutableLiveData<Boolean>

    var initialOffset: Float?

    fun stopDetection()
}
