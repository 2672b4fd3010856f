@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.alarm.edit

import org.kodein.type.TypeReference
import org.threeten.bp.ZonedDateTime

/**
 * Kodein reads ZonedDateTime from this subclass's type argument at runtime.
 */
private class TimeTypeToken : TypeReference<ZonedDateTime>()
