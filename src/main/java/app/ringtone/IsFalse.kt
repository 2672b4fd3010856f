package app.ringtone

/**
 * Matches only false. BackupRingtoneHandler filters the startPlayer result through this before
 * BackupFailedHandler sees it.
 */
object IsFalse : (Boolean) -> Boolean {
    override fun invoke(value: Boolean): Boolean = value == false
}
