@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.fenviria.TelroVexHolder
import org.kodein.type.TypeReference

/**
 * Captures the same TelroVexHolder type as PreferenceSourceToken.
 */
internal class PreferenceSourceTokenAlt : TypeReference<TelroVexHolder>()
