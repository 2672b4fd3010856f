/*
 * Forwards an input to a MediatorLiveData only when the predicate accepts it. Repeated equal
 * values are still written.
 */
package app.events2

import androidx.lifecycle.MediatorLiveData

class FilteredSetter(
    val predicate: (Any?) -> Boolean,
    val target: MediatorLiveData<Any?>
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        if (predicate(p1)) target.value = p1
    }
}
