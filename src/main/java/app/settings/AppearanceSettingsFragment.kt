/*
 * Builds the appearance settings screen, whose preferences are read from and written to the
 * settings hub's sortStore. Once the view exists, it wires click handlers that open child screens
 * of the parent SettingsFragment, fills the locale list from AppLocale and binds an info dialog.
 * bindToolbar and the parentSettings assignment must both happen before onViewCreated, because
 * these lateinit properties are read there. Changes to the locale preference go to
 * LocaleChangeListener, which reads localeHelper and scheduledAlarmsNotificationManager back from
 * this fragment.
 */
package app.settings

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.events2.SelfRemovingObserver
import app.logging.core.LoggerHolder
import app.preferences.extensions.setChangeListener
import app.preferences.findPreferenceByRes
import app.util.setupListPreference
import app.ui.toolbar.ToolbarBinder
import app.ui.toolbar.ToolbarProvider
import com.velvatro.alarmclock.R
import alarm.notification.AlarmNotificationController
import app.json.RemoteAppInfoProvider
import app.prefs.SettingsHub
import app.locale2.AppLocale
import app.locale2.ConfigLocales
import app.locale2.LocalePreferences
import com.belmenix.icantwakeup.util.view.ImageListPreference
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance
import telrovex.TelroVexFragment

internal class AppearanceSettingsFragment : PreferenceFragmentCompat(),
    ToolbarBinder,
    SettingsParentAware,
    DIAware {

    // DI
    override val di: DI by closestDI()
    private val settings: SettingsHub by instance()
    private val remoteAppInfoReader: RemoteAppInfoProvider by instance()
    /**
     * Not private because LocaleChangeListener calls onDismiss on it after switching the locale.
     */
    val scheduledAlarmsNotificationManager: AlarmNotificationController by instance()

    // Fields
    lateinit var toolbarOwner: ToolbarProvider

    override fun bindToolbar(host: ToolbarProvider) {
        toolbarOwner = host
    }
    override lateinit var parentSettings: SettingsFragment

    // Delegates
    internal val localeHelper by lazy {
        // Created on first use and needs an attached fragment, since requireContext throws
        // otherwise; LocaleChangeListener reads and writes through it as well.
        LocalePreferences.getPrefs(requireContext())
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Set before the XML is inflated so the inflated preferences load and store their values
        // through this store rather than the default shared preferences.
        preferenceManager.preferenceDataStore = settings.sortStore
        setPreferencesFromResource(R.xml.settings_appearance, rootKey)
        val translateLink = remoteAppInfoReader.getTranslateLink()
        translateLink.observe(this, SelfRemovingObserver(translateLink) { translateUrl ->
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Compares the locale the app stored with the one the resources actually use. A mismatch
        // is only logged, with an exception attached for its stack trace, and the screen still
        // loads.
        val appLocale = localeHelper.getLocaleOrDefault().toLocale()
        val configLocale = ConfigLocales.getLocale(resources.configuration)
        if (appLocale != configLocale) {
            LoggerHolder.logger.error(
                "acme.AppearanceSettingsF",
                "AppLocale: $appLocale RealLocale: $configLocale",
                Exception("AppLocale not applied properly")
            )
        }
        // toolbarOwner must already have been set through bindToolbar, or this throws
        // UninitializedPropertyAccessException.
        toolbarOwner.toolbar.setTitle(R.string.settings_appearance_title)
        findPreferenceByRes(R.string.settings_appearance_themes_key)!!.onPreferenceClickListener =
            Preference.OnPreferenceClickListener {
                // Returning true marks the click as handled.
                parentSettings.showThemesSettings(); true
            }

        findPreferenceByRes(R.string.settings_appearance_alarm_item_size_key)!!.onPreferenceClickListener =
            Preference.OnPreferenceClickListener {
                parentSettings.showChildFragment(TelroVexFragment()); true
            }

        (findPreferenceByRes(R.string.settings_appearance_locale_key)!!).let {
            // Unchecked cast: a preference of another type under this key throws
            // ClassCastException.
            it as ImageListPreference
            val entries: MutableList<String> = mutableListOf()
            val entryValues: MutableList<String> = mutableListOf()
            val entryImages: MutableList<Int> = mutableListOf()
            val entryColors: MutableList<Int> = mutableListOf()
            // All four lists are filled in the same AppLocale order, so index i in each one refers
            // to the same locale. Each name is shown in its own language, so a German locale is
            // listed as Deutsch.
            for (locale in AppLocale.values()) {
                val javaLocale = locale.toLocale()
                entries.add(javaLocale.getDisplayName(javaLocale))
            }
            for (locale in AppLocale.values()) {
                entryValues.add(locale.name)
            }
            // The when has no else branch and covers every TranslationState, so adding a state
            // will not compile here until it is given an icon.
            for (locale in AppLocale.values()) {
                entryImages.add(
                    when (locale.translationState) {
                        AppLocale.TranslationState.FULLY_TRANSLATED -> R.drawable.ic_translation_full
                        AppLocale.TranslationState.PARTIALLY_TRANSLATED -> R.drawable.ic_translation_partial
                        AppLocale.TranslationState.MACHINE_TRANSLATED -> R.drawable.ic_translation_machine
                    }
                )
            }
            // Colors are resolved to ARGB ints here, while the images list keeps drawable resource
            // ids.
            for (locale in AppLocale.values()) {
                entryColors.add(
                    ContextCompat.getColor(
                        requireContext(),
                        when (locale.translationState) {
                            AppLocale.TranslationState.FULLY_TRANSLATED -> R.color.info_icon_green
                            AppLocale.TranslationState.PARTIALLY_TRANSLATED -> R.color.info_icon_orange
                            AppLocale.TranslationState.MACHINE_TRANSLATED -> R.color.info_icon_red
                        }
                    )
                )
            }
            it.entries = entries.toTypedArray()
            // The values are the enum names, which LocaleChangeListener turns back into AppLocale
            // with valueOf.
            it.entryValues = entryValues.toTypedArray()
            it.images = entryImages.toTypedArray<Int?>()
            it.imageTints = entryColors.toTypedArray<Int?>()
            it.setupListPreference()
            // That listener returns false, so the preference never persists the value itself.
            it.setChangeListener(LocaleChangeListener(it, this))
        }


        findPreferenceByRes(R.string.settings_appearance_brightness_info_key)!!.onPreferenceClickListener =
            Preference.OnPreferenceClickListener {
                // The dialog is shown through parentFragmentManager, the manager this fragment
                // belongs to.
                InfoDialogFragment
                    .newInstance(R.string.dimming_settings_indicator_info_title, R.array.dimming_settings_indicator_details)
                    .show(this.parentFragmentManager, null)
                true
            }
    }

    fun dispose() {

    }
}
