/*
 * A second LoudRingtoneProvider type token, with the same type argument as RingtoneResourcesToken.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.ringtone.LoudRingtoneProvider
import org.kodein.type.TypeReference

class RingtoneResourcesTokenB : TypeReference<LoudRingtoneProvider>()
