package app.di

import app.prefs.SettingsHub
import org.kodein.type.TypeReference

/**
 * Captures SettingsHub; ScheduleGatewayTokenAlt captures the identical type.
 */
internal class ScheduleGatewayToken : TypeReference<SettingsHub>()
