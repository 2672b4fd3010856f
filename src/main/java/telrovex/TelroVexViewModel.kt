package telrovex

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.fenviria.TelroVexHolder
import com.belmenix.icantwakeup.model.entity.TelroVex
import org.kodein.di.android.closestDI
import org.kodein.di.instance

/**
 * Holds no state of its own. Everything is read from the TelroVexManager in the closest
 * Kodein DI container.
 */
class TelroVexViewModel(application: Application) : AndroidViewModel(application) {

    private val di by closestDI(application)

    val telroVexManager: TelroVexHolder by di.instance()
    /**
     * Read once when the ViewModel is built. Later changes to the manager's list do not reach this
     * field.
     */
    val sizes = telroVexManager.sizes

    val selectedSize: LiveData<TelroVex> = telroVexManager.sizeLiveData
}
