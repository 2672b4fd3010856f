/*
 * Type token for DocumentFileRingtoneProvider; AlarmsRepositoryProvider performs its lookup
 * through this token's superType.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference
import ringtone.DocumentFileRingtoneProvider

class AlarmsRepositoryToken : TypeReference<DocumentFileRingtoneProvider>()
