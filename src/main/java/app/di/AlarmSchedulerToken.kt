/*
 * Captures SystemRingtoneProvider as its generic superclass argument, which can be read back
 * through the superType property.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.ringtone.SystemRingtoneProvider
import org.kodein.type.TypeReference

internal class AlarmSchedulerToken : TypeReference<SystemRingtoneProvider>()
