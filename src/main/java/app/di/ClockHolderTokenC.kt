/*
 * A third ZonedDateTime type token, with the same type argument as ClockHolderToken.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference
import org.threeten.bp.ZonedDateTime

class ClockHolderTokenC : TypeReference<ZonedDateTime>()
