@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package alarmlist.ui

import androidx.lifecycle.LiveData
import org.kodein.type.TypeReference
import org.threeten.bp.ZonedDateTime

/**
 * Describes the same type, LiveData<ZonedDateTime>, as LiveZonedDateTimeTypeToken.
 */
class LiveZonedDateTimeTypeTokenAlt : TypeReference<LiveData<ZonedDateTime>>()
