/*
 * Holds the live state behind the quit-block settings screen and combines it into allowedLiveData.
 * Device admin status, overlay permission and the stored prerequisites state each feed one source,
 * and any change recomputes the combined flag through updateAllowed. refreshPrerequisites rereads
 * all three and must run on the main thread, since two are set with setValue.
 */
package zaltatec

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.icantwakeup.App
import com.belmenix.icantwakeup.model.entity.ZaltaTecFullPreventionPrerequisitesState
import app.zaltatec.ZaltaTec
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import app.jsonstorage.ValueStorage

class ZaltaTecViewModel(application: Application) : AndroidViewModel(application), DIAware {

    override val di: DI by closestDI(application)

    private val executor: ScheduledExecutorService = Executors.newScheduledThreadPool(0)
    private var pendingRefresh: ScheduledFuture<*>? = null
    private val dataRefresher = RefreshTask(this)
    val riskWarningReadLive: MutableLiveData<Boolean> = MutableLiveData()

    val testUndergoneLive: MutableLiveData<Boolean> =
        MutableLiveData<Boolean>().apply {
            value = ZaltaTec.canDrawOverlays(getApplication<App>().applicationContext)
        }
    private val fullPreventionPrerequisitesStorage : ValueStorage<ZaltaTecFullPreventionPrerequisitesState> by instance()
    /**
     * Starts from the stored state, or a default-constructed one when storage returns null.
     */
    private val prerequisitesState: MutableLiveData<ZaltaTecFullPreventionPrerequisitesState> =
        MutableLiveData<ZaltaTecFullPreventionPrerequisitesState>().apply {
            value = fullPreventionPrerequisitesStorage.read()
                ?: ZaltaTecFullPreventionPrerequisitesState()
        }
    /**
     * Declared after its three sources because addSource needs them initialized;
     * riskWarningReadLive has no value until refreshPrerequisites runs, so nothing is emitted
     * before that.
     */
    val allowedLiveData: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(riskWarningReadLive) {
            updateAllowed(this, it, testUndergoneLive.value, prerequisitesState.value)
        }
        addSource(testUndergoneLive) {
            updateAllowed(this, riskWarningReadLive.value, it, prerequisitesState.value)
        }
        addSource(prerequisitesState) {
            updateAllowed(this, riskWarningReadLive.value, testUndergoneLive.value, it)
        }
    }

    fun refreshPrerequisites() {
        riskWarningReadLive.value = ZaltaTec.isDeviceAdminActive(getApplication<App>().applicationContext)
        testUndergoneLive.value = ZaltaTec.canDrawOverlays(getApplication<App>().applicationContext)
        // postValue delivers the stored state later on the main thread, after the two setValue
        // calls; a null read keeps the previous state.
        fullPreventionPrerequisitesStorage.read()?.let { prerequisitesState.postValue(it) }
    }

    companion object {
        private fun updateAllowed(
            mediatorLiveData: MediatorLiveData<Boolean>,
            riskWarningRead: Boolean?,
            testUndergone: Boolean?,
            fullPreventionPrerequisitesState: ZaltaTecFullPreventionPrerequisitesState?
        ) {
            // Any null input leaves the previous value in place. Otherwise all four flags must be
            // true: device admin active and overlay allowed, but stored testUndergone false,
            // yields false.
            if (riskWarningRead != null && testUndergone != null && fullPreventionPrerequisitesState != null) {
                mediatorLiveData.value =
                    riskWarningRead && testUndergone && fullPreventionPrerequisitesState.riskWarningRead && fullPreventionPrerequisitesState.testUndergone
            }
        }
    }
}
