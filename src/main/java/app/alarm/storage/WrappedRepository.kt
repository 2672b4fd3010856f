package app.alarm.storage

import androidx.lifecycle.t_2
import com.belmenix.icantwakeup.model.entity.Entity
import com.belmenix.icantwakeup.model.entity.datawrapper.WrappedEntity

interface WrappedRepository<T, W: WrappedEntity<T>> {
    val liveData: t_2<Set<W>>
    /**
     * Takes any Entity; WrappingStorageRepository casts it to T without a check.
     */
    fun update(value: Entity)
}
