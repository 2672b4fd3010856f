/*
 * Maps each input and writes the result to a MediatorLiveData only when it is non-null and differs
 * from the current value.
 */
package app.events2

import androidx.lifecycle.MediatorLiveData

class MappedSetter(
    val mapper: (Any?) -> Any?,
    val target: MediatorLiveData<Any?>
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // Null mappings are ignored
        val mapped = mapper(p1)
        if (mapped != null && mapped != target.value) target.value = mapper(p1)
    }
}
