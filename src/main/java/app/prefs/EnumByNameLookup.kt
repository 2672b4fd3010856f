package app.prefs

import app.prefs.PreferenceDefaults.NotificationsDefaults

class EnumByNameLookup(private val settings: NotificationsDefaults) : (String) -> WakeMode {
    /**
     * The key's position in alarmShowingKeys picks the constant. An unknown key gives index -1 and throws.
     */
    override fun invoke(p1: String): WakeMode = WakeMode.values()[settings.alarmShowingKeys.indexOf(p1)]
}
