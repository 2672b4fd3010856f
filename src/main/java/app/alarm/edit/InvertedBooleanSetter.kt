/*
 * Writes the negation of each value into the LiveData and passes null through unchanged.
 */
package app.alarm.edit

import androidx.lifecycle.MutableLiveData

internal class InvertedBooleanSetter(private val liveData: MutableLiveData<Boolean?>) : (Boolean?) -> Unit {
    override fun invoke(value: Boolean?) {
        liveData.value = value?.let { !it }
    }
}
