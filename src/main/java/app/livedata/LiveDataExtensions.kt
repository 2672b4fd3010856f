package app.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import app.events2.DistinctSetter
import app.events2.FilteredSetter
import app.events2.MappedSetter
import app.events2.SelfRemovingObserver

/**
 * Passes on only the values that match the predicate.
 */
@Suppress("UNCHECKED_CAST")
fun <T> LiveData<T>.filter(predicate: (T) -> Boolean): LiveData<T> {
    val result = MediatorLiveData<T>()
    result.addSource(this, FilteredSetter(predicate as (Any?) -> Boolean, result as MediatorLiveData<Any?>))
    return result
}

/**
 * Passes on a value only when it differs from the last one.
 */
@Suppress("UNCHECKED_CAST")
fun <T> LiveData<T>.distinctUntilChanged(): LiveData<T> {
    val result = MediatorLiveData<T>()
    result.addSource(this, DistinctSetter(result as MediatorLiveData<Any>))
    return result
}

/**
 * Maps each value; null mappings and repeated mapped values are not passed on (see MappedSetter).
 */
@Suppress("UNCHECKED_CAST")
fun <T, R> LiveData<T>.mapLiveData(mapper: (T) -> R): LiveData<R> {
    val result = MediatorLiveData<R>()
    result.addSource(this, MappedSetter(mapper as (Any?) -> Any?, result as MediatorLiveData<Any?>))
    return result
}

/**
 * Observes without an owner and delivers exactly one value, the current one if set, then
 * detaches. Must be called on the main thread.
 */
infix fun <T> LiveData<T>.observe(observer: (T) -> Unit) {
    observeForever(SelfRemovingObserver(this, Observer(observer)))
}
