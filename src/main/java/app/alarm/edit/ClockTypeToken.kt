/*
 * Kodein type reference that captures the kotlinx.serialization Json type as a token.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.alarm.edit

import org.kodein.type.TypeReference

class ClockTypeToken : TypeReference<kotlinx.serialization.json.Json>()
