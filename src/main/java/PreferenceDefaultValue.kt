import androidx.preference.ListPreference

/**
 * A list without a value takes its first entry value from the XML resource, so the summary and
 * the checked entry show a choice.
 */
fun ListPreference.setDefaultValueByResource() {
    if (value == null) value = entryValues.firstOrNull()?.toString()
}
