package app.di

import app.ringtone.LoudRingtoneProvider
import org.kodein.type.TypeReference

/**
 * Captures the same LoudRingtoneProvider type as ApplicationContextHolderToken.
 */
internal class ApplicationContextHolderTokenSecond : TypeReference<LoudRingtoneProvider>()
