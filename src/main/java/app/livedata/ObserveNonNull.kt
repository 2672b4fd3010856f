package app.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Observes without an owner and passes on every value that is not null. The observer stays
 * attached.
 */
fun <T> LiveData<T>.observeNonNull(action: (T) -> Unit) {
    observeForever(Observer { value -> value?.let(action) })
}
