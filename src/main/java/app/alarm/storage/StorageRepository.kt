package app.alarm.storage

import androidx.lifecycle.t_2
import app.alarm.scheduling.SameAlarmPredicate
import app.alarm.scheduling.SchedulingListener
import app.events2.SingleLiveEvent

interface StorageRepository<T> {
    interface Listener<T> {
        fun onAdded(element: T)
        fun onRemoved(element: T)
    }

    val liveData: t_2<Set<T>>
    val events: SingleLiveEvent<Void>
    /**
     * This takes a SchedulingListener, not Listener<T>. SimpleStorageRepository casts it to
     * Listener<T>.
     */
    fun addListener(listener: SchedulingListener)
    fun find(predicate: SameAlarmPredicate): T?
    fun remove(element: T)
    fun replace(oldElement: T, newElement: T)
}
