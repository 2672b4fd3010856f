/*
 * Subclassing captures ZJsonSource as a Kodein type key.
 */
package app.di

import app.json.ZJsonSource
import org.kodein.type.TypeReference

class PreferenceStoreTypeToken : TypeReference<ZJsonSource>()
