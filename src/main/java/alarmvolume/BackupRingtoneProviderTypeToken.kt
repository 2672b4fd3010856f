package alarmvolume

import app.ringtone.RingtonePlaybackConfig
import org.kodein.type.TypeReference

/**
 * Kodein type reference used to look up RingtonePlaybackConfig.
 */
internal class BackupRingtoneProviderTypeToken : TypeReference<RingtonePlaybackConfig>()
