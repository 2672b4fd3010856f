package app.prefs

import app.prefs.PreferenceDefaults.NotificationsDefaults

class EnumToOrdinalMapper(private val settings: NotificationsDefaults) : (WakeMode) -> String {
    /**
     * Inverse of EnumByNameLookup: the key at the constant's ordinal in alarmShowingKeys.
     */
    override fun invoke(p1: WakeMode): String = settings.alarmShowingKeys[p1.ordinal]
}
