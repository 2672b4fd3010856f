/*
 * Maps a key to TimeFormat by its position in timeFormatKeys.
 */
package app.prefs

class TimeFormatLookup(private val settings: PreferenceDefaults.AdvancedDefaults) :
    (String) -> TimeFormat {
    /**
     * Index 1 gives _24H; a key not in the list gives -1 and throws.
     */
    override operator fun invoke(key: String): TimeFormat =
        TimeFormat.values()[settings.timeFormatKeys.indexOf(key)]
}
