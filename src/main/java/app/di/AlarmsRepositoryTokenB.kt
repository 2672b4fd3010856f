/*
 * A second type token for DocumentFileRingtoneProvider, with the same type argument as
 * AlarmsRepositoryToken.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference
import ringtone.DocumentFileRingtoneProvider

class AlarmsRepositoryTokenB : TypeReference<DocumentFileRingtoneProvider>()
