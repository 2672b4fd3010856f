package app.di

import app.ringtone.RingtoneProvider
import org.kodein.type.TypeReference

/**
 * Gives the same RingtoneProvider token as RingtoneRepositoryToken; both look up identically.
 */
class RingtoneRepositoryTokenB : TypeReference<RingtoneProvider>()
