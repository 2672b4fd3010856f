package app.audiotest

import com.belmenix.icantwakeup.model.entity.ringtone.Ringtone

/**
 * Starts a test with the first loud noise, as new alarms and the quit-block test take it. An empty
 * set is ignored.
 */
class RingtoneSelectionHandler(private val tester: CustomAudioTester) : (Set<Ringtone>) -> Unit {
    override fun invoke(selected: Set<Ringtone>) {
        selected.firstOrNull()?.let { ringtone ->
            tester.ringtone = ringtone
            tester.startPlaying()
        }
    }
}
