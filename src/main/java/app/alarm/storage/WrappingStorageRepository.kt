/*
 * Stores values wrapped by wrapperFactory in a ValueStorage and mirrors the stored set in
 * liveData. There is no cache: each update reads the full set from storage. It drops the first
 * wrapper whose content matches the value under compareElements and adds a fresh wrapper. It then
 * writes the set back and posts it to liveData.
 */
package app.alarm.storage

import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData
import app.events2.SingleLiveEvent
import app.jsonstorage.ValueStorage
import com.belmenix.icantwakeup.model.entity.datawrapper.WrappedEntity

/**
 * This [WrappedRepository] wraps element in class [W] created by [wrapperFactory]
 * and stores them in [storage]
 */
class WrappingStorageRepository<T, W : WrappedEntity<T>>(private val storage: ValueStorage<Set<W>>,
                                                         private val wrapperFactory: (T) -> W,
                                                         private val compareElements: (T, T) -> Boolean) :
        WrappedRepository<T, W> {

    @get:MainThread override val liveData = MutableLiveData<Set<W>>()
    private val events = SingleLiveEvent<Void>()

    init {
        // init LiveData
        liveData.setValue(readStorage())
    }

    @MainThread override fun update(value: T) {
        val cachedSet = readStorage().toMutableSet()

        cachedSet.find { compareElements(it.content, value) }?.let { cachedSet.remove(it) }
        // A new wrapper is built even when nothing matched, so update also inserts values that
        // were not stored before.
        cachedSet.add(wrapperFactory(value))

        storage.write(cachedSet)
        liveData.postValue(cachedSet)
        events.postValue(null)
    }

    private fun readStorage() = storage.read() ?: setOf()

    override fun toString() = "WrappingStorageRepository($storage)"
}
