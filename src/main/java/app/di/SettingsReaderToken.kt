/*
 * Type token capturing the ConsentStore type for DI lookups.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.consent.ConsentStore
import org.kodein.type.TypeReference

class SettingsReaderToken : TypeReference<ConsentStore>()
