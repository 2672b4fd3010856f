package app.alarm.storage

import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData
import app.events2.SingleLiveEvent
import app.jsonstorage.ValueStorage
import com.belmenix.icantwakeup.model.entity.IdAware
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

/**
 * This [AlarmRepository] keeps all alarms in a single set, identifying the alarms using optional ID.
 * Two alarms with different ID's cannot be distinguished and two alarms can have the same ID.
 */
abstract class IndistinctAlarmRepository<T: IdAware>(private val storage: ValueStorage<Set<T>>) : AlarmRepository<T> {

    @get:MainThread override val liveData = MutableLiveData<Set<T>>()
    /**
     * Filled from storage on first use and never reloaded afterwards.
     */
    private var cache: MutableSet<T>? = null
    private val listeners = mutableSetOf<AlarmRepository.Listener<T>>()

    override val events = SingleLiveEvent<Void>()

    init {
        // init LiveData
        liveData.setValue(readStorage())
    }

    @MainThread override fun refresh() {
        // Storage is read only while the cache is null; after that this republishes the cached
        // set.
        val cachedSet = cache ?: readStorage().toMutableSet().also { cache = it }
        liveData.setValue(cachedSet)
    }

    @MainThread override fun replace(oldValue: T, newValue: T) {
        val cachedSet = cache ?: readStorage().toMutableSet().also { cache = it }

        // The matching instance from the set is removed, not the argument itself.
        val oldValueFixed = cachedSet.find { it == oldValue }
        val isRemoved = if (oldValueFixed != null) cachedSet.remove(oldValueFixed) else false
        // srawdzic czy mamy juz ten rekord -> przydzielic mu id
        @Suppress("UNCHECKED_CAST")
        val newValueFixed = newValue.let { v ->
            cachedSet.filter { it.equalsIgnoreId(v) }.sortedWith(IdOrderComparator<T>()).takeIf { it.isNotEmpty() }?.let { old ->
                (v as Alarm).copy(id = old.last().id+1) as T
            } ?: v
        }
        // If an alarm equal apart from its ID already exists, the new value takes the last
        // match's ID plus one, in ascending ID order. For example, a last match with ID 4 gives
        // 5. The value must be an Alarm for that copy.
        val isAdded = cachedSet.add(newValueFixed)

        // Listeners get the oldValue argument and the new value with its adjusted ID. When nothing
        // was removed or added, no listener is called.
        if (isAdded and isRemoved) {
            listeners.forEach { it.onReplaced(oldValue, newValueFixed, cachedSet) }
        }
        else if (isRemoved) {
            listeners.forEach { it.onRemoved(oldValue, cachedSet) }
        }
        else if (isAdded) {
            listeners.forEach { it.onAdded(newValueFixed, cachedSet) }
        }

        // Storage is written and events fire on every call, even when the set did not change.
        storage.write(cachedSet)
        liveData.postValue(cachedSet)
        events.postValue(null)
    }

    @MainThread override fun remove(alarm: Alarm) {
        @Suppress("UNCHECKED_CAST")
        val alarmFixed = alarm as T
        val cachedSet = cache ?: readStorage().toMutableSet().also { cache = it }

        val isRemoved = cachedSet.remove(alarmFixed)

        if (isRemoved) {
            listeners.forEach { it.onRemoved(alarmFixed, cachedSet) }
        }

        storage.write(cachedSet)
        liveData.postValue(cachedSet)
        events.postValue(null)
    }

    @MainThread override fun add(alarm: Alarm) {
        val cachedSet = cache ?: readStorage().toMutableSet().also { cache = it }

        // sprawdzic czy mamy juz ten rekord - przydzielic mu id
        @Suppress("UNCHECKED_CAST")
        val alarmFixed = alarm.let { a ->
            cachedSet.filter { it.equalsIgnoreId(a) }.sortedWith(AlarmIdComparator<T>()).takeIf { it.isNotEmpty() }?.let { old ->
                (a as Alarm).copy(id = old.last().id+1) as T
            } ?: a as T
        }
        // This uses the same ID rule as replace, ordered by AlarmIdComparator. With no match, the
        // alarm is stored unchanged.
        val isAdded = cachedSet.add(alarmFixed)

        // Listeners hear only of an actual insertion. An equal element already in the set adds
        // nothing.
        if (isAdded) {
            listeners.forEach { it.onAdded(alarmFixed, cachedSet) }
        }

        storage.write(cachedSet)
        liveData.postValue(cachedSet)
        events.postValue(null)
    }

    @MainThread override fun addListener(listener: AlarmRepository.Listener<T>) {
        listeners.add(listener)
    }

    @MainThread override fun contains(alarm: Alarm): Boolean {
        @Suppress("UNCHECKED_CAST")
        val alarmFixed = alarm as T
        val cachedSet = cache ?: readStorage().toMutableSet().also { cache = it }

        return cachedSet.contains(alarmFixed)
    }

    /**
     * Orders elements the same way as AlarmIdComparator.
     */
    class IdOrderComparator<T> : Comparator<T> {
        override fun compare(a: T, b: T): Int {
            a as IdAware
            b as IdAware

            return a.id.compareTo(b.id)
        }
    }

    /**
     * A missing stored value reads as an empty set.
     */
    private fun readStorage() = storage.read() ?: setOf()

    override fun toString() = "IndistinctStorageRepository($storage)"
}
