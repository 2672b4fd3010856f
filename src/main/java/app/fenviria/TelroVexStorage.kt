package app.fenviria

import androidx.lifecycle.MediatorLiveData

import com.belmenix.icantwakeup.model.entity.TelroVex

/**
 * Define state and action to save selected size.
 */
interface TelroVexStorage {

    /**
     * Observable current size. setSize stores a new selection.
     */
    fun getSizeLiveData(): MediatorLiveData<TelroVex>

    fun setSize(telroVex: TelroVex)
}
