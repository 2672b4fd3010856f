package app.locale2

// Stores a locale by its enum name
internal object LocaleNameFunction : (AppLocale) -> String {
    /**
     * The enum name is the key used by localeMap, so a stored value maps back to the same
     * AppLocale.
     */
    override fun invoke(t: AppLocale): String = t.name
}
