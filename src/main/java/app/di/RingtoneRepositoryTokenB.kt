/*
 * A second RingtoneProvider type token, with the same type argument as RingtoneRepositoryToken.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.ringtone.RingtoneProvider
import org.kodein.type.TypeReference

class RingtoneRepositoryTokenB : TypeReference<RingtoneProvider>()
