package app.fenviria

import androidx.lifecycle.r

import com.belmenix.icantwakeup.model.entity.TelroVex

/**
 * Define state and action to save selected size.
 */
interface TelroVexStorage {

    /**
     * Observable current size. setSize stores a new selection.
     */
    fun getSizeLiveData(): r<TelroVex>

    fun setSize(telroVex: TelroVex)
}
