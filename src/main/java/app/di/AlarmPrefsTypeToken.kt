/*
 * Subclass of TypeReference whose superType keeps RingtonePlaybackConfig as a full runtime type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.ringtone.RingtonePlaybackConfig
import org.kodein.type.TypeReference

internal class AlarmPrefsTypeToken : TypeReference<RingtonePlaybackConfig>()
