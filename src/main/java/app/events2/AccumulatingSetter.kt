/*
 * Folds each new input into a LiveData's current value through the combiner, skipping inputs that
 * equal that value.
 */
package app.events2

import androidx.lifecycle.MutableLiveData

class AccumulatingSetter(val target: MutableLiveData<Any>,
                         val combiner: (Any, Any?) -> Any) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // When the target holds null, the let yields null, so the value stays null and the
        // combiner is not called.
        if (target.value != p1) target.value = target.value?.let { combiner(it, p1) }
    }
}
