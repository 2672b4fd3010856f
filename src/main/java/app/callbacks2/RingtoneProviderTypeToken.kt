package app.callbacks2

import app.ringtone.RingtoneProvider
import org.kodein.type.TypeReference

/**
 * Captures RingtoneProvider so Kodein can match it by type.
 */
class RingtoneProviderTypeToken : TypeReference<RingtoneProvider>()
