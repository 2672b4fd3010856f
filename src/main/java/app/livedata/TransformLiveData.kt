package app.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

/**
 * Maps every value, nulls and repeats included (unlike mapLiveData).
 */
fun <T, R> LiveData<T>.transformLiveData(mapper: (T) -> R): LiveData<R> = Transformations.map(this) { mapper(it) }
