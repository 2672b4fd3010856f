/*
 * Takes the backup ringtone's failed result, whatever the Boolean, logs that vibrations start, and
 * signals completion by setting the completion event to null.
 */
package app.ringtone

import app.events2.SingleLiveEvent
import app.logging.core.LoggerHolder

class BackupFailedHandler(
    private val completion: SingleLiveEvent<Void?>
) : (Boolean) -> Unit {

    override fun invoke(it: Boolean) {
        LoggerHolder.logger.debug(
            "n7.RingtonePlayer",
            "backup ringtone failed. Starting vibrations",
            null
        )
        completion.value = null
    }
}
