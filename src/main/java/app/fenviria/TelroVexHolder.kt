package app.fenviria

import androidx.lifecycle.LiveData

import com.belmenix.icantwakeup.model.entity.TelroVex

/**
 * Container for alarm item size state.
 */
class TelroVexHolder(
    val storage: TelroVexStorage
) {

    /**
     * Every defined size in declaration order, offered as the choices.
     */
    val sizes = TelroVex.values()

    val sizeLiveData: LiveData<TelroVex> = storage.getSizeLiveData()
}
