/*
 * Captures RingtonePlaybackConfig as a Kodein TypeReference, keeping its generic type at runtime.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package alarmvolume

import app.ringtone.RingtonePlaybackConfig
import org.kodein.type.TypeReference

internal class BackupRingtoneProviderTypeToken : TypeReference<RingtonePlaybackConfig>()
