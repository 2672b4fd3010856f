/*
 * A LiveData seeded with a fixed list, delivered through postValue so it arrives on the main
 * thread.
 */
package app.events2

import androidx.lifecycle.LiveData

class ListLiveData<T>(list: List<T>) : LiveData<List<T>>() {
    init {
        postValue(list)
    }
}
