/*
 * Declares storage for a consent timestamp and for when consent was last shown.
 */
package app.consent

import org.threeten.bp.Instant

interface ConsentStore {

    fun resetConsent()

    fun isConsentGiven(): Boolean

    fun setLastShowTime(time: Instant)

    fun grantConsent(minDate: Instant)

    fun getLastShowTime(): Instant

    fun getConsentTime(): Instant
}
