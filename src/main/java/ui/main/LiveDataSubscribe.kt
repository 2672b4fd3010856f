package ui.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Hands the current value, or the first one set later, to [action] once, then stops observing.
 */
fun <T> LiveData<T>.subscribe(action: (T) -> Unit) {
    observeForever(object : Observer<T> {
        override fun onChanged(value: T) {
            removeObserver(this)
            action(value)
        }
    })
}
