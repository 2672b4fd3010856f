package app.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Observes for the whole process lifetime, so the LiveData stays active and keeps its value
 * current even while nothing else observes it.
 */
fun <T> LiveData<T>.keepActive(observer: (T) -> Unit) {
    observeForever(Observer(observer))
}
