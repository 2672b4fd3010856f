@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference
import org.threeten.bp.ZonedDateTime

/**
 * ZoneOffsetProvider resolves the instance whose field it returns through this token.
 */
class ClockHolderToken : TypeReference<ZonedDateTime>()
