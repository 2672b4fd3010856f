/*
 * Holds one game row's observable display values and its edit and remove callbacks. Each LiveData
 * stays unset until GameListAdapter assigns it.
 */
package app.gamecreate

import androidx.lifecycle.MutableLiveData

class GameItemViewState(
    val onEdit: () -> Unit,
    val onRemove: () -> Unit
) {
    val title: MutableLiveData<String?> = MutableLiveData()

    val subtitle: MutableLiveData<String?> = MutableLiveData()

    val iconRes: MutableLiveData<Int> = MutableLiveData()

    val selected: MutableLiveData<Boolean?> = MutableLiveData()
}
