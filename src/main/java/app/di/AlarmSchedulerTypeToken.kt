/*
 * Kodein type token whose superType yields the RingtoneProvider type for binding keys.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference
import app.ringtone.RingtoneProvider

class AlarmSchedulerTypeToken : TypeReference<RingtoneProvider>()
