/*
 * Holds a boolean toggle that starts as false. It is written through mutableEnabled and read as
 * the LiveData enabled.
 */
package app.alarm.edit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

internal class ToggleViewModel : ViewModel() {
    val mutableEnabled = MutableLiveData<Boolean>().apply { value = false }
    val enabled: LiveData<Boolean> = mutableEnabled
}
