package app.locale2

// Maps a stored locale name back to its AppLocale
internal class LocaleFromStringFunction(private val manager: LocalePreferences) : (String) -> AppLocale? {
    /**
     * An unknown or removed name yields null instead of throwing.
     */
    override fun invoke(t: String): AppLocale? =
        manager.localeMap[t]
}
