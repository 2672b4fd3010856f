/*
 * Keeps a set of elements in a ValueStorage and mirrors it in liveData, loading it into an
 * in-memory cache on the first find, remove or replace. Once filled, the cache is never read from
 * storage again. Each remove or replace writes the whole set back to storage, posts it to liveData
 * and fires an empty event. Listeners hear only of elements that were actually removed or added.
 */
package app.alarm.storage

import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData
import app.events2.SingleLiveEvent
import app.jsonstorage.ValueStorage

/**
 * This [StorageRepository] stores given elements as a Set in permanent [storage]. Elements to be replaced
 * are found using [compareElements]
 */
class SimpleStorageRepository<T>(private val storage: ValueStorage<Set<T>>, private val compareElements: (T, T) -> Boolean) :
        StorageRepository<T> {


    @get:MainThread
    override val liveData = MutableLiveData<Set<T>>()
    override val events = SingleLiveEvent<Void>()
    private val listeners = mutableSetOf<StorageRepository.Listener<T>>()
    private var cache: MutableSet<T>? = null

    /**
     * Fills liveData straight from storage at construction without filling the cache, so the first
     * cache use reads storage a second time.
     */
    init {
        // init LiveData
        liveData.setValue(readStorage())
    }

    @MainThread
    override fun addListener(listener: StorageRepository.Listener<T>) {
        listeners.add(listener)
    }

    @MainThread
    override fun find(predicate: (T) -> Boolean): T? {
        val cachedSet = cache ?: readStorage().toMutableSet().also { cache = it }
        return cachedSet.find { predicate(it) }
    }

    @MainThread
    override fun remove(element: T) {
        val cachedSet = cache ?: readStorage().toMutableSet().also { cache = it }

        if(cachedSet.remove(element)) {
            listeners.forEach { it.onRemoved(element) }
        }
        storage.write(cachedSet)
        // postValue hands the set to observers on the main thread later, unlike the immediate
        // setValue used in init.
        liveData.postValue(cachedSet)
        events.postValue(null)
    }

    @MainThread
    override fun replace(oldElement: T, newElement: T) {
        val cachedSet = cache ?: readStorage().toMutableSet().also { cache = it }

        // The old element is located with compareElements rather than equality, so a changed copy
        // can still find the stored one.
        val oldElementNotNull = cachedSet.find { compareElements(it, oldElement) }

        if (oldElementNotNull != null && cachedSet.remove(oldElementNotNull)) {
            listeners.forEach { it.onRemoved(oldElementNotNull) }
        }
        // If newElement already equals a member, add returns false and onAdded is skipped, even
        // though onRemoved may already have fired.
        if (cachedSet.add(newElement)) {
            listeners.forEach { it.onAdded(newElement) }
        }

        storage.write(cachedSet)
        liveData.postValue(cachedSet)
        events.postValue(null)
    }

    private fun readStorage() = storage.read() ?: setOf()

    override fun toString() = "StorageRepository($storage)"
}
