/*
 * Declares a repository that keeps values wrapped in WrappedEntity and publishes them through
 * LiveData.
 */
package app.alarm.storage

import androidx.lifecycle.MutableLiveData
import com.belmenix.icantwakeup.model.entity.datawrapper.WrappedEntity

interface WrappedRepository<T, W: WrappedEntity<T>> {
    val liveData: MutableLiveData<Set<W>>
    fun update(value: T)
}
