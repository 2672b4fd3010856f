package app.audiotest

import com.belmenix.icantwakeup.model.entity.ringtone.Ringtone

/**
 * Starts a test only when exactly one ringtone is selected. An empty or multiple selection is
 * ignored.
 */
class RingtoneSelectionHandler(private val tester: CustomAudioTester) : (Set<Ringtone>) -> Unit {
    override fun invoke(selected: Set<Ringtone>) {
        selected.singleOrNull()?.let { ringtone ->
            tester.ringtone = ringtone
            tester.startPlaying()
        }
    }
}
