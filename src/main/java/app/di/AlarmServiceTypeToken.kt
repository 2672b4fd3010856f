/*
 * Subclass of TypeReference whose superType captures RingtoneProvider as a full runtime type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.ringtone.RingtoneProvider
import org.kodein.type.TypeReference

internal class AlarmServiceTypeToken : TypeReference<RingtoneProvider>()
