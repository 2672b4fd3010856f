/*
 * Captures SettingsHub as a TypeReference type argument so Kodein can resolve it at runtime.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.alarm.edit

import org.kodein.type.TypeReference
import app.prefs.SettingsHub

private class SettingsHubTypeToken : TypeReference<SettingsHub>()
