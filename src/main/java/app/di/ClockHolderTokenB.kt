/*
 * Another ZonedDateTime type token; ClockFieldProvider resolves its timestamp through it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference
import org.threeten.bp.ZonedDateTime

class ClockHolderTokenB : TypeReference<ZonedDateTime>()
