/*
 * Captures SettingsHub as its generic superclass argument for DI lookups.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.prefs.SettingsHub
import org.kodein.type.TypeReference

internal class ScheduleGatewayToken : TypeReference<SettingsHub>()
