/*
 * Holds ad visibility LiveData, initially false; adVisibleData aliases the same instance.
 */
package ui.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

class AdVisibilityViewModel : ViewModel() {
    val adVisible = MutableLiveData<Boolean>()
        .also { it.setValue(false) }

    val adVisibleData: MutableLiveData<Boolean> = adVisible
}
