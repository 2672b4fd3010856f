package app.alarm.storage

import androidx.annotation.MainThread
import androidx.lifecycle.t_2
import app.di.DateAwareEntityEquality
import app.di.DateAwareEntityProvider
import app.events2.SingleLiveEvent
import app.jsonstorage.ValueStorage
import com.belmenix.icantwakeup.model.entity.Entity
import com.belmenix.icantwakeup.model.entity.datawrapper.WrappedEntity

/**
 * This [WrappedRepository] wraps element in class [W] created by [wrapperFactory]
 * and stores them in [storage]
 */
class WrappingStorageRepository<T, W : WrappedEntity<T>>(private val storage: ValueStorage<Set<W>>,
                                                         private val wrapperFactory: DateAwareEntityProvider,
                                                         private val compareElements: DateAwareEntityEquality) :
        WrappedRepository<T, W> {

    @get:MainThread override val liveData = t_2<Set<W>>()
    private val events = SingleLiveEvent<Void>()

    init {
        // init LiveData
        liveData.k(readStorage())
    }

    @MainThread override fun update(value: Entity) {
        // Storage is read again on every update, because this class keeps no cache.
        val cachedSet = readStorage().toMutableSet()

        // At most one wrapper whose content matches is removed before the new wrapper is added.
        // Repeated updates of one entity therefore replace it instead of piling up.
        cachedSet.find { compareElements(it.content, value as T) }?.let { cachedSet.remove(it) }
        cachedSet.add(wrapperFactory(value as T))

        // Storage is written and events fire even when the set is unchanged.
        storage.write(cachedSet)
        liveData.i(cachedSet)
        events.i(null)
    }

    private fun readStorage() = storage.read() ?: setOf()

    override fun toString() = "WrappingStorageRepository($storage)"
}
