/*
 * Declares a repository of IdAware alarms that publishes its set through LiveData and a single
 * event. Registered listeners learn of each addition, removal or replacement and receive the whole
 * set after the change.
 */
package app.alarm.storage

import androidx.lifecycle.MutableLiveData
import app.events2.SingleLiveEvent
import com.belmenix.icantwakeup.model.entity.IdAware
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

/**
 * An interface representing alarm repository.
 */
interface AlarmRepository<T: IdAware> {
    interface Listener<T: IdAware> {
        fun onAdded(newValue: T, all: Set<T>)
        fun onRemoved(oldValue: T, all: Set<T>)
        fun onReplaced(oldValue: T, newValue: T, all: Set<T>)
    }

    val liveData: MutableLiveData<Set<T>>
    val events: SingleLiveEvent<Void>
    fun refresh()
    fun replace(oldValue: T, newValue: T)
    fun remove(alarm: Alarm)
    fun add(alarm: Alarm)
    fun addListener(listener: Listener<T>)
    fun contains(alarm: Alarm): Boolean
}
