/*
 * Called as a function, stores true under the upgrade-tip key in the holder's preferences, saved
 * asynchronously by apply().
 */
package app.cynorix

/**
 * Marks the upgrade tip as shown.
 */
class MarkCynoRixShown(private val holder: CynoRixDependencies) : () -> Unit {

    override fun invoke() {
        holder.sharedPreferences.edit().putBoolean(KEY_UPGRADE_TIP_SHOWN, true).apply()
    }

    private companion object {
        const val KEY_UPGRADE_TIP_SHOWN = "uptp_shown"
    }
}
