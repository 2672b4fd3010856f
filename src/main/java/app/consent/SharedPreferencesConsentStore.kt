/*
 * Keeps consent state in SharedPreferences as epoch-millisecond longs. A stored consent time of
 * zero means no consent. Every write goes through apply, so it is committed to disk
 * asynchronously.
 */
package app.consent

import android.content.SharedPreferences
import org.threeten.bp.Instant

class SharedPreferencesConsentStore(private val preferences: SharedPreferences) : ConsentStore {

    override fun resetConsent() =
        preferences.edit()
            .putLong(KEY_CONSENT_TIME, 0)
            .apply()

    override fun isConsentGiven(): Boolean = preferences.getLong(KEY_CONSENT_TIME, 0) != 0L

    override fun setLastShowTime(time: Instant) =
        preferences.edit()
            .putLong(KEY_LAST_SHOW_EPOCH, time.toEpochMilli())
            .apply()

    /**
     * Only the first grant is stored. Later calls keep the original time until resetConsent sets
     * it back to zero.
     */
    override fun grantConsent(time: Instant) {
        if (!isConsentGiven()) {
            preferences.edit()
                .putLong(KEY_CONSENT_TIME, time.toEpochMilli())
                .apply()
        }
    }

    /**
     * With nothing stored, the default 0 makes this the epoch instant. getConsentTime behaves the
     * same way.
     */
    override fun getLastShowTime(): Instant = Instant.ofEpochMilli(preferences.getLong(KEY_LAST_SHOW_EPOCH, 0))

    override fun getConsentTime(): Instant = Instant.ofEpochMilli(preferences.getLong(KEY_CONSENT_TIME, 0))

    companion object {

        private const val KEY_LAST_SHOW_EPOCH = "last_show_epoch"
        private const val KEY_CONSENT_TIME = "personalized_allowed_date"
    }
}
