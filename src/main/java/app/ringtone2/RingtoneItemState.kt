/*
 * Holds the state of one ringtone list row: its name, plus selected and playing flags that both
 * start as false. The visibility values map each flag to VISIBLE or GONE for the layout, and
 * onClick and onCheck pass row actions to the adapter.
 */
package app.ringtone2

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.livedata.transformLiveData

class RingtoneItemState(val onClick: () -> Unit, val onCheck: () -> Unit) {
    val name: MutableLiveData<String> = MutableLiveData()
    val selected = MutableLiveData<Boolean>().apply { value = false }
    val playing = MutableLiveData<Boolean>().apply { value = false }

    val selectedVisible: LiveData<Int> = selected.transformLiveData { if (it) View.VISIBLE else View.GONE }
    val playingVisible: LiveData<Int> = playing.transformLiveData { if (it) View.VISIBLE else View.GONE }
}
