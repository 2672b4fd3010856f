/*
 * Subclassing captures StateChecker as a Kodein type key.
 */
package app.di

import app.zaltatec.StateChecker
import org.kodein.type.TypeReference

class SettingsStoreTypeToken : TypeReference<StateChecker>()
