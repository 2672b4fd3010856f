@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package alarmlist.ui

import org.kodein.type.TypeReference
import org.threeten.bp.ZonedDateTime

/**
 * Kodein type reference for a plain ZonedDateTime, as opposed to the LiveData-wrapped token.
 */
class ZonedDateTimeTypeToken : TypeReference<ZonedDateTime>()
