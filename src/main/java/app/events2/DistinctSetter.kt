/*
 * Writes each input to a MediatorLiveData unless it equals the current value, which avoids
 * redundant notifications.
 */
package app.events2

import androidx.lifecycle.MediatorLiveData

class DistinctSetter(val target: MediatorLiveData<Any>) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        if (target.value != p1) target.value = p1
    }
}
