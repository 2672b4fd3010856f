/*
 * Builds a ringtone list for the UI by merging the provider's ringtone set with the selected and
 * previewed ringtones. A new set rebuilds every item, while a change to either selection re-maps
 * the current list so each wrapper's chosen and playing flags are recomputed by equals. The
 * provider is looked up from the DI container using ringtoneType as the tag.
 */
package app.ringtone2

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.icantwakeup.model.entity.ringtone.Ringtone
import app.ringtone.RingtoneProvider
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import ringtone2.RingtoneListItemWrapper
import ringtone2.RingtoneSource

open class RingtoneViewModel(application: Application, val ringtoneType: RingtoneSource) :
    AndroidViewModel(application) {
    companion object Helpers {
        fun toListItem(model: RingtoneViewModel, ringtone: Ringtone): RingtoneListItemWrapper {
            // A null selection or preview leaves both flags false.
            val isChosen = model.selectedRingtone.value?.equals(ringtone) ?: false
            val isBeingPlayed = model.previewedRingtone.value?.equals(ringtone) ?: false
            return RingtoneListItemWrapper(ringtone, isChosen, isBeingPlayed)
        }
    }
    private class SetObserver(private val liveData: MediatorLiveData<List<RingtoneListItemWrapper>>, private val owner: RingtoneViewModel) :
        (Set<Ringtone>) -> Unit {
            override fun invoke(set: Set<Ringtone>) {
                liveData.value = set.map { ringtone -> toListItem(owner, ringtone) }
            }
    }
    private class ChosenObserver(private val liveData: MediatorLiveData<List<RingtoneListItemWrapper>>, private val owner: RingtoneViewModel) :
        (Ringtone?) -> Unit {
            override fun invoke(ringtone: Ringtone?) {
                // Re-maps the current list to refresh the flags; before the first set arrives the
                // list stays null.
                liveData.value = liveData.value?.map { item -> toListItem(owner, item.ringtone) }
            }
    }
    private class PreviewObserver(private val liveData: MediatorLiveData<List<RingtoneListItemWrapper>>, private val owner: RingtoneViewModel) :
        (Ringtone?) -> Unit {
        override fun invoke(ringtone: Ringtone?) {
            liveData.value = liveData.value?.map { item -> toListItem(owner, item.ringtone) }
        }
    }

    val di by closestDI(application)
    /**
     * Resolved lazily, first used by the addSource call below.
     */
    val ringtoneProvider: RingtoneProvider by di.instance(tag = ringtoneType)
    val selectedRingtone = MutableLiveData<Ringtone>()
    val previewedRingtone = MutableLiveData<Ringtone>()

    /**
     * Declared after the two selection fields so addSource receives them initialised; sources are
     * observed only while this has active observers.
     */
    val ringtoneItems = MediatorLiveData<List<RingtoneListItemWrapper>>().apply {
        addSource(ringtoneProvider.ringtones, SetObserver(this, this@RingtoneViewModel))
        addSource(selectedRingtone, ChosenObserver(this, this@RingtoneViewModel))
        addSource(previewedRingtone, PreviewObserver(this, this@RingtoneViewModel))
    }
}
