package app.di

import org.kodein.type.TypeReference

/**
 * Internal because AlarmStore is internal; a public token could not expose it.
 */
internal class AlarmStoreToken : TypeReference<AlarmStore>()
