/*
 * Captures RingtoneProvider as a TypeReference type argument so Kodein can read the type at
 * runtime.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.alarm.edit

import org.kodein.type.TypeReference
import app.ringtone.RingtoneProvider

private class RingtoneProviderTypeToken : TypeReference<RingtoneProvider>()
