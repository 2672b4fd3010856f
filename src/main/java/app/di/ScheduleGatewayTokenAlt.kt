/*
 * Captures SettingsHub, the same type as ScheduleGatewayToken, through its generic superclass.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.prefs.SettingsHub
import org.kodein.type.TypeReference

internal class ScheduleGatewayTokenAlt : TypeReference<SettingsHub>()
