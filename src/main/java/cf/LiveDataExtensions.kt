package cf

import androidx.lifecycle.LiveData

/**
 * Hands the current value (null while none is set) to action.
 */
fun <T> LiveData<T>.withValue(action: (T?) -> Unit) = action(value)
