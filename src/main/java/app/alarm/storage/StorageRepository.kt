/*
 * Declares a repository over a set of elements, observed through LiveData and an event, whose
 * listeners hear of single additions and removals.
 */
package app.alarm.storage

import androidx.lifecycle.MutableLiveData
import app.events2.SingleLiveEvent

interface StorageRepository<T> {
    interface Listener<T> {
        fun onAdded(element: T)
        fun onRemoved(element: T)
    }

    val liveData: MutableLiveData<Set<T>>
    val events: SingleLiveEvent<Void>
    fun addListener(listener: Listener<T>)
    fun find(predicate: (T) -> Boolean): T?
    fun remove(element: T)
    fun replace(oldElement: T, newElement: T)
}
