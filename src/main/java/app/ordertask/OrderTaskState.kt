/*
 * Contract for the puzzle: shuffle first, then observe state and forward taps by index.
 */
package app.ordertask

import androidx.lifecycle.MutableLiveData

interface OrderTaskState {
    fun getButtons(): MutableLiveData<Set<ButtonModel>>

    fun shuffle()
    fun getGridSize(): Int
    fun getCompleted(): MutableLiveData<Boolean>
    fun selectButton(index: Int)
}
