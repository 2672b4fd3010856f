/*
 * Subclass capturing ZonedDateTime as a Kodein type token for dependency lookups.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di.typetokens

import org.threeten.bp.ZonedDateTime
import org.kodein.type.TypeReference

class SharedTypeToken : TypeReference<ZonedDateTime>()
