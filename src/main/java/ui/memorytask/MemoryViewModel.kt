/*
 * Contract the memory task fragment relies on: loading, cell taps, grid size and LiveData updates.
 */
package ui.memorytask

import androidx.lifecycle.MutableLiveData

interface MemoryViewModel {

    fun onItemSelected(position: Int)

    fun load()

    val cellUpdates: MutableLiveData<ButtonModel>

    val rowCount: Int

    val columnCount: Int

    val finishedState: MutableLiveData<Boolean>

}
