package app.alarm.edit

import app.prefs.SettingsHub
import org.kodein.type.TypeReference

/**
 * Keeps the full SettingsHub type for lookup through Kodein.
 */
class ComponentTypeToken : TypeReference<SettingsHub>()
