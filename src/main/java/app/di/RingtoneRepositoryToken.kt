/*
 * Type token capturing the RingtoneProvider type for DI lookups.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.ringtone.RingtoneProvider
import org.kodein.type.TypeReference

class RingtoneRepositoryToken : TypeReference<RingtoneProvider>()
