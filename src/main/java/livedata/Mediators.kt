package livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * A MediatorLiveData that passes on every value of source.
 */
fun <T> mediatorOf(source: LiveData<T>): MediatorLiveData<T> =
    MediatorLiveData<T>().apply { addSource(source) { value = it } }
