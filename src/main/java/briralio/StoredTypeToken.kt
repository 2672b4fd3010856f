/*
 * Kodein TypeReference that captures the ConsentStore type for DI lookups.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package briralio

import app.consent.ConsentStore
import org.kodein.type.TypeReference

class StoredTypeToken : TypeReference<ConsentStore>()
