@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package alarmlist.ui

import androidx.lifecycle.LiveData
import org.kodein.type.TypeReference
import org.threeten.bp.ZonedDateTime

/**
 * Subclassing keeps the generic argument of LiveData<ZonedDateTime> from being erased, so Kodein
 * can match it.
 */
class LiveZonedDateTimeTypeToken : TypeReference<LiveData<ZonedDateTime>>()
