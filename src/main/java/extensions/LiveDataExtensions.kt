package extensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Delivers only the next value (or the current one, if set) to [observer], then stops observing.
 */
fun <T> LiveData<T>.observeOnce(observer: (T) -> Unit) {
    observeForever(object : Observer<T> {
        override fun onChanged(value: T) {
            removeObserver(this)
            observer(value)
        }
    })
}
