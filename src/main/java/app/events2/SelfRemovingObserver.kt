/*
 * Wraps an observer so that it receives one change and then detaches from the given LiveData.
 */
package app.events2

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

class SelfRemovingObserver<T>(val liveData : LiveData<T>, val observer : Observer<T>) : Observer<T> {
    override fun onChanged(value : T) {
        // Removing before delegating means a value set inside the delegate's callback is not
        // delivered to this wrapper again.
        liveData.removeObserver(this)
        observer.onChanged(value)
    }
}
