/*
 * Adds to the countdown ViewModel a LiveData of all alarms, taken from the repository obtained
 * through Kodein on the Application; each repository emission is copied into a List.
 */
package briralio

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import app.events2.CountdownViewModel
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import app.alarm.storage.AlarmRepository
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class AlarmEndedViewModel(application: Application) : CountdownViewModel(application) {
    private val di by closestDI(application)
    private val alarmRepository: AlarmRepository<Alarm> by di.instance()

    val alarms: LiveData<List<Alarm>> = Transformations.map(alarmRepository.liveData) { it.toList() }
}
