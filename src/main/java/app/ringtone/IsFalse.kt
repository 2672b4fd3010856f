package app.ringtone

/**
 * Negates a flag. BackupRingtoneHandler maps the startPlayer result through this before
 * BackupFailedHandler sees it.
 */
object IsFalse : (Boolean) -> Boolean {
    override fun invoke(value: Boolean): Boolean = value == false
}
