/*
 * Kodein type reference that captures SettingsHub as a generic type token.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.alarm.edit

import app.prefs.SettingsHub
import org.kodein.type.TypeReference

class ComponentTypeToken : TypeReference<SettingsHub>()
