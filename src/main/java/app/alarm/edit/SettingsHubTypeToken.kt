package app.alarm.edit

import org.kodein.type.TypeReference
import app.prefs.SettingsHub

/**
 * Kodein reads SettingsHub from this subclass's type argument at runtime.
 */
private class SettingsHubTypeToken : TypeReference<SettingsHub>()
