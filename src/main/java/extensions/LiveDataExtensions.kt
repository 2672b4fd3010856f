package extensions

import androidx.lifecycle.LiveData
import app.livedata.observe

/**
 * Delivers only the next value (or the current one, if set) to [observer], then stops observing:
 * the one-shot observer of app.livedata under the name these screens import.
 */
fun <T> LiveData<T>.observeOnce(observer: (T) -> Unit) = observe(observer)
