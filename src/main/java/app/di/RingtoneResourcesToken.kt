/*
 * Type token for LoudRingtoneProvider; RingtonePlayerProvider resolves its loud-ringtone
 * dependency through it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.ringtone.LoudRingtoneProvider
import org.kodein.type.TypeReference

class RingtoneResourcesToken : TypeReference<LoudRingtoneProvider>()
