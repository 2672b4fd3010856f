package ui.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.t_2

class AdVisibilityViewModel : ViewModel() {
    val adVisible = t_2<Boolean>()
        .also { it.k(false) }

    /**
     * Refers to the same instance as adVisible, so both always agree.
     */
    val adVisibleData: t_2<Boolean> = adVisible
}
