package app.binding

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

/**
 * A view of one property of the source's value for two-way binding: it follows the source through
 * getter, and a value set on it is written back into the source through setter.
 */
fun <T, R> MutableLiveData<T>.mapLiveDataTwoWay(getter: (T) -> R, setter: (T, R) -> T): MutableLiveData<R> {
    val source = this
    return object : MediatorLiveData<R>() {
        init {
            addSource(source) { sourceValue ->
                val mapped = getter(sourceValue)
                if (mapped != value) super.setValue(mapped)
            }
        }

        override fun setValue(value: R) {
            if (value == getValue()) return
            super.setValue(value)
            // Without a source value there is nothing to write into.
            source.value?.let { source.value = setter(it, value) }
        }
    }
}
