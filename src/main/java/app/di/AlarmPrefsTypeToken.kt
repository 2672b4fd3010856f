package app.di

import app.ringtone.RingtonePlaybackConfig
import org.kodein.type.TypeReference

internal class AlarmPrefsTypeToken : TypeReference<RingtonePlaybackConfig>()
