/*
 * Kodein TypeReference that captures the SettingsHub type for DI lookups.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package telrovex

import app.prefs.SettingsHub
import org.kodein.type.TypeReference

class ConfigTypeToken : TypeReference<SettingsHub>()
