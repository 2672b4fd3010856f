@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.fenviria.TelroVexStorage
import org.kodein.type.TypeReference

/**
 * Captures the TelroVexStorage interface, not its shared-preferences implementation.
 */
class TelroVexStorageTypeToken : TypeReference<TelroVexStorage>()
