@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.fenviria.TelroVexStorage
import org.kodein.type.TypeReference

/**
 * Java reflection carries no nullability, so the `?` is lost and this captures
 * TelroVexStorage.
 */
internal class PreferenceStoreToken3 : TypeReference<TelroVexStorage?>()
