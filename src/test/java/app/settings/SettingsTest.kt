/*
 * Drives MainActivity under Robolectric from the launcher intent through the bottom navigation
 * sheet into each settings screen. It checks that taps reach what the app reads back: SettingsHub
 * preferences, the alarm repository, locale, theme, consent and id storage, billing state, and the
 * services and intents started. The private extension helpers form the path: launch sets up the
 * activity, navigate opens the sheet and picks an item, open reaches a main settings entry, and
 * click and choose act on preferences. Each helper idles the main looper afterwards so posted
 * fragment transactions and updates land before assertions. Before every test, static state from
 * earlier tests is cleared and onboarding is marked done.
 */
package app.settings

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.app.Activity
import android.os.Looper
import alarm.notification.AlarmActions
import alarm.notification.AlarmNotificationController
import app.billing.BillingProvider
import com.belmenix.icantwakeup.model.billing.BillingManagerImpl
import com.belmenix.icantwakeup.util.preference.ResponsiveSeekBarPreference
import org.junit.Assert.assertSame
import android.os.Vibrator
import android.widget.TextView
import androidx.preference.ListPreference
import app.alarm.storage.AlarmRepository
import app.fenviria.TelroVexHolder
import app.locale2.AppLocale
import app.locale2.LocalePreferences
import app.prefs.SettingsHub
import app.prefs.TimeFormat
import app.prefs.VibrationPattern
import com.belmenix.icantwakeup.model.entity.Theme
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.AlarmConfig
import com.belmenix.icantwakeup.model.entity.alarm.RingtoneConfig
import com.belmenix.icantwakeup.model.entity.alarm.SmoothWakeup
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.WeeklyRepeatingAlarmTime
import com.belmenix.icantwakeup.model.entity.alarm.task.TaskConfig
import com.belmenix.icantwakeup.model.entity.ringtone.UriRingtone
import com.belmenix.icantwakeup.model.entity.task.TaskType
import com.belmenix.icantwakeup.model.entity.volumeinfo.BasicVolume
import com.belmenix.icantwakeup.ui.settings.brightness.BrightnessSeekBarPreference
import org.threeten.bp.DayOfWeek
import org.threeten.bp.Duration
import org.threeten.bp.LocalTime
import theme.ThemeStorage
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.consent.ConsentStore
import app.identity.AppIdStorage
import settings.privacy.PrivacySettingsFragment
import java.io.File
import org.junit.Assert.assertNotEquals
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import android.view.View
import android.content.ComponentName
import app.zaltatec.ZaltaTec
import com.belmenix.icantwakeup.alarmongoing.OngoingAlarmService
import com.belmenix.icantwakeup.ui.settings.zaltatec.ZaltaTecTestActivity
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import alarmlist.ui.AlarmListFragment
import app.navigation.BottomNavigationFragment
import app.onboarding2.OnboardingStore
import com.belmenix.icantwakeup.App
import com.belmenix.icantwakeup.ui.MainActivity
import com.google.android.material.navigation.NavigationView
import com.velvatro.alarmclock.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import testing.resetFileProviderRoots
import testing.resetSnackbarManager
import testing.resetViewModelFactory

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * Container instances are resolved from the same application object the activity uses, so
     * values set through the screens can be read back here.
     */
    private val app = RuntimeEnvironment.getApplication().applicationContext as App

    /** AndroidViewModelFactory keeps the first test's App in a static field (see MainActivityTest). */
    @Before
    fun forgetTheViewModelFactoryOfEarlierTests() {
        resetViewModelFactory()
        resetSnackbarManager()
        resetFileProviderRoots()
        // Accepting the EULA and hiding the ads screen beforehand lets launch reach the alarm list
        // and sheet instead of onboarding.
        val onboarding: OnboardingStore = app.di.direct.instance()
        onboarding.acceptEula()
        onboarding.hideAdsScreen()
    }

    /**
     * Runs everything queued on the main looper; each helper that triggers a transaction or a
     * posted update calls this before its result is read.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts MainActivity with the launcher's intent. */
    private fun launch(): ActivityController<MainActivity> {
        // The non-null assertion needs a launcher activity declared for the package.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // setup drives creation through resume and visibility; idle then flushes what those steps
        // posted.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { idle() }
    }

    /**
     * The top-level fragment in the activity's container, such as the alarm list or
     * SettingsFragment.
     */
    private fun MainActivity.shown() = supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    /** Taps the bottom bar's menu icon and then an item of the navigation sheet. */
    private fun MainActivity.navigate(itemId: Int) {
        // The hiding app bar must hold exactly one ImageButton, the menu icon; single throws if
        // there are none or several.
        val bar = getHidingAppBar()
        (0 until bar.childCount).map { bar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
        idle()
        // single fails if the sheet did not open, or if an earlier one was left open.
        val sheet = supportFragmentManager.fragments.filterIsInstance<BottomNavigationFragment>().single()
        (sheet.requireView() as NavigationView).menu.performIdentifierAction(itemId, 0)
        idle()
    }


    /** Opens settings through the sheet, then the screen of the main settings entry keyRes. */
    private fun MainActivity.open(keyRes: Int): PreferenceFragmentCompat {
        // Navigates only when settings are not already shown. Callers inside settings must first
        // back out to the main screen, because the entry is looked up on the current screen and
        // the non-null assertion throws if it is missing.
        if (shown() !is SettingsFragment) navigate(R.id.nav_settings)
        screen().findPreference<Preference>(getString(keyRes))!!.performClick()
        idle()
        return screen()
    }

    private fun PreferenceFragmentCompat.click(keyRes: Int) {
        findPreference<Preference>(getString(keyRes))!!.performClick()
        idle()
    }

    /**
     * The cast throws if anything other than SettingsFragment is shown.
     */
    private fun MainActivity.settings() = shown() as SettingsFragment
    /**
     * Settings screens live in SettingsFragment's child fragment manager under the same container
     * id, so this reads the inner screen, not the outer fragment.
     */
    private fun MainActivity.screen() =
        settings().childFragmentManager.findFragmentById(R.id.fragmentContainer) as PreferenceFragmentCompat
    /**
     * Reads the toolbar title, which each settings screen sets to its own title.
     */
    private fun MainActivity.title() = findViewById<Toolbar>(R.id.toolbar).title.toString()

    @Test
    fun theSheetOpensSettingsWhereEachScreenOpensAndBackReturns() {
        val activity = launch().get()
        activity.navigate(R.id.nav_settings)
        assertTrue(activity.shown() is SettingsFragment)
        assertEquals(activity.getString(R.string.nav_settings), activity.title())
        // A settings screen has no add button.
        assertFalse(activity.getFloatingActionButton().isOrWillBeShown)

        val main = activity.screen()
        // Collects the main screen's top-level entries in order.
        val entries = (0 until main.preferenceScreen.preferenceCount).map { main.preferenceScreen.getPreference(it) }
        // Adding or removing a main settings entry changes this count of nine.
        assertEquals(9, entries.size)
        for (entry in entries) {
            entry.performClick()
            idle()
            val screen = activity.screen()
            // Each entry's fragment attribute names the class that must appear after the click.
            assertEquals(entry.fragment, screen.javaClass.name)
            assertEquals(entry.title.toString(), activity.title())
            // Back must return to MainSettingsFragment every time, otherwise the next entry would
            // be clicked from the wrong screen.
            activity.onBackPressed()
            idle()
            assertTrue(activity.screen() is MainSettingsFragment)
        }

        // Back from the settings' root returns to the list, and the sheet's Alarms item shows it too.
        activity.onBackPressed()
        idle()
        // Back from the settings root leaves settings entirely rather than staying on an empty
        // container.
        assertTrue(activity.shown() is AlarmListFragment)
        activity.navigate(R.id.nav_settings)
        activity.navigate(R.id.nav_alarms)
        assertTrue(activity.shown() is AlarmListFragment)
    }

    @Test
    fun aboutShowsVersionAndLicencesHelpSendsTheLogAttachedPrivacyChangesConsentAndErasesNamingTheErasedId() {
        val activity = launch().get()
        val about = activity.open(R.string.settings_about_key)
        // The version title is the formatted string resource with the version name filled in.
        assertEquals(activity.getString(R.string.settings_about_version_title, "4.3.3"),
            about.findPreference<Preference>(activity.getString(R.string.settings_about_version_key))!!.title.toString())
        about.click(R.string.settings_about_licences_key)
        // Read without screen(), since that helper casts to PreferenceFragmentCompat.
        val licences = activity.settings().childFragmentManager.findFragmentById(R.id.fragmentContainer)!!
        assertEquals(activity.getString(R.string.settings_licences_title), activity.title())
        val list = licences.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // More than 50 rows shows the licence list is populated, not merely present.
        assertTrue(list.adapter!!.itemCount > 50)
        // Two backs: licences to about, then about to the main screen, so open can find the next
        // entry.
        activity.onBackPressed(); idle()
        activity.onBackPressed(); idle()

        // Help: the e-mail carries the note as text and the log as attachment.
        val help = activity.open(R.string.settings_help_key)
        help.click(R.string.settings_help_send_logs_key)
        // Sending logs opens a dialog with a note field and a send button.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.logInfo).setText("rings too late")
        dialog.findViewById<View>(R.id.sendBtn).performClick()
        idle()
        // The started intent carries the mail intent in EXTRA_INTENT, as a chooser does, so the
        // mail is unwrapped before its extras are checked.
        val mail = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("rings too late", mail.getStringExtra(Intent.EXTRA_TEXT))
        val log = mail.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // An authority equal to the package name shows the attachment is served through a content
        // provider of the app, not as a raw file path.
        assertEquals(app.packageName, log.authority)
        // The attachment is written to log.txt in the cache directory and starts with a version
        // line.
        assertTrue(File(app.cacheDir, "log.txt").readText().contains("Ver: 4.3.3 (280)"))
        activity.onBackPressed(); idle()

        // Privacy: consent given through the consent screen shows in the status.
        val consent: ConsentStore = app.di.direct.instance()
        val privacy = activity.open(R.string.settings_privacy_key)
        privacy.click(R.string.settings_privacy_consent_modify_key)
        // The consent screen's personalised-ads button records consent.
        activity.findViewById<View>(R.id.personalizedAdsButton).performClick()
        idle()
        assertTrue(consent.isConsentGiven())
        // After consent is given, the privacy screen is shown again.
        assertTrue(activity.screen() is PrivacySettingsFragment)

        // Erasing data names the id the erased data were kept under, not a new one.
        val ids: AppIdStorage = app.di.direct.instance()
        // The id is read before erasing, because erasure replaces it.
        val erasedId = ids.getAppId()
        activity.screen().click(R.string.settings_privacy_erase_data_key)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Erasing also withdraws consent.
        assertFalse(consent.isConsentGiven())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sendErasureDataBtn).performClick()
        idle()
        // The erasure mail is started from the application context, so it is read from the app's
        // shadow rather than the activity's.
        val erasure = shadowOf(app).nextStartedActivity
        assertEquals(app.getString(R.string.settings_privacy_send_erase_data_text, erasedId), erasure.getStringExtra(Intent.EXTRA_TEXT))
        // A new id exists after erasure, yet the mail above names the old one.
        assertNotEquals(erasedId, ids.getAppId())
    }

    /**
     * Robolectric does not lay out the list on its own, so it is measured and laid out with a
     * fixed size to create row views. The first child is returned, which is null if the list is
     * empty.
     */
    private fun MainActivity.row() = findViewById<RecyclerView>(R.id.alarmsRecycler).let { list ->
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        list.getChildAt(0)
    }

    private fun PreferenceFragmentCompat.pref(keyRes: Int) = findPreference<Preference>(getString(keyRes))!!

    /** Picks a list entry as its dialog does. */
    private fun PreferenceFragmentCompat.choose(keyRes: Int, value: String) {
        val list = pref(keyRes) as ListPreference
        if (list.callChangeListener(value)) list.value = value
        idle()
    }

    @Test
    fun eachSettingsScreenChangesWhatTheCodeReads() {
        val alarms: AlarmRepository<Alarm> = app.di.direct.instance()
        // Repeats daily at 15:00 so the row shows that time. screenDimming starts false so that
        // applying the brightness default later visibly flips it.
        val alarm = Alarm(
            enabled = true,
            config = AlarmConfig(
                name = "Work",
                time = WeeklyRepeatingAlarmTime(DayOfWeek.values().toSet(), LocalTime.of(15, 0)),
                taskConfig = TaskConfig(selectedTasks = listOf(TaskType.MATH)),
                ringtoneConfig = RingtoneConfig(UriRingtone(Uri.parse("content://media/alarm/1")), BasicVolume(7), true),
                smoothWakeup = SmoothWakeup(time = Duration.ofMinutes(1), smoothDuringTasks = false, screenDimming = false)
            )
        )
        alarms.add(alarm)
        val settings: SettingsHub = app.di.direct.instance()
        val controller = launch()
        var activity = controller.get()

        // Time format: the list shows 15:00 in the 24-hour format.
        val advanced = activity.open(R.string.settings_advanced_key)
        advanced.choose(R.string.settings_advanced_time_format_key, "24H")
        assertEquals(TimeFormat._24H, settings.vibrationSetting.timeFormatPref.value)
        // Vibration: the chosen type is previewed and stored.
        advanced.choose(R.string.settings_advanced_vibration_type_key, "QUICK_WEAK")
        // Picking a vibration type plays a preview through the system Vibrator.
        assertTrue(shadowOf(app.getSystemService(Vibrator::class.java)).isVibrating)
        assertEquals(VibrationPattern.QUICK_WEAK, settings.vibrationSetting.vibrationTypePref.value)
        // Blocks
        advanced.pref(R.string.settings_advanced_snooze_block_key).performClick()
        assertTrue(settings.vibrationSetting.snoozeBlockPref.value)
        // Custom audio: the test plays the loud noise at the test volume.
        advanced.choose(R.string.settings_advanced_audio_output_key, "CUSTOM")
        // The custom options entry becomes visible only once CUSTOM is chosen.
        assertTrue(advanced.pref(R.string.settings_advanced_audio_custom_options_key).isVisible)
        advanced.click(R.string.settings_advanced_audio_custom_options_key)
        // Gives every media source a 60 000 ms duration and no preparation delay, so the test
        // sound can start and stay playing.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        activity.screen().click(R.string.settings_advanced_audio_custom_test_start_key)
        // Advances the looper clock by one second so the delayed start of playback runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertEquals(activity.getString(R.string.settings_advanced_audio_custom_test_running_title),
            activity.screen().pref(R.string.settings_advanced_audio_custom_test_start_key).title.toString())
        // A second click on the same entry stops the test sound before leaving the screen.
        activity.screen().click(R.string.settings_advanced_audio_custom_test_start_key)
        // Two backs: custom options to advanced, then advanced to the main screen.
        activity.onBackPressed(); idle()
        activity.onBackPressed(); idle()

        // Notifications and tasks
        val notifications = activity.open(R.string.settings_notifications_key)
        notifications.pref(R.string.settings_notifications_alarm_enabled_key).performClick()
        // The alarm notification switch starts on, so one click stores false.
        assertFalse(settings.enabledSetting.alarmEnabledPref.value)
        activity.onBackPressed(); idle()
        val tasks = activity.open(R.string.settings_tasks_key)
        tasks.pref(R.string.settings_tasks_memory_show_numbers_key).performClick()
        assertTrue(settings.volumeSetting.memoryShowNumbersPref.value)
        activity.onBackPressed(); idle()

        // Brightness: the value is stored, and the new default is applied to the alarms on request.
        val appearance = activity.open(R.string.settings_appearance_key)
        appearance.click(R.string.settings_appearance_brightness_key)
        val brightness = activity.screen()
        assertEquals(activity.getString(R.string.settings_appearance_brightness_title), activity.title())
        (brightness.pref(R.string.settings_appearance_brightness_value_key) as BrightnessSeekBarPreference).value = 80
        assertEquals(80, settings.wakeSetting.brightnessValuePref.value)
        // Choosing ENABLED opens a dialog offering to apply the default to existing alarms; its
        // positive button does so.
        brightness.choose(R.string.settings_appearance_brightness_used_by_default_in_alarms_key, "ENABLED")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positiveButton).performClick()
        idle()
        // The single stored alarm had screenDimming false, so true shows the default was applied
        // to it.
        assertTrue(alarms.liveData.value!!.single().config.smoothWakeup!!.screenDimming)
        // Back from brightness to the appearance screen, where the locale, size and theme entries
        // live.
        activity.onBackPressed(); idle()

        // Language: the choice is stored.
        activity.screen().choose(R.string.settings_appearance_locale_key, "EN")
        // Reads the stored locale straight from LocalePreferences, not through the container.
        assertEquals(AppLocale.EN, LocalePreferences.getPrefs(app).getStoredLocale())

        // Item size: the list's rows take the chosen size's layout.
        activity.screen().click(R.string.settings_appearance_alarm_item_size_key)
        // Read without screen(), since the size list is not cast to a preference screen.
        val sizes = activity.settings().childFragmentManager.findFragmentById(R.id.fragmentContainer)!!
        assertEquals(activity.getString(R.string.settings_appearance_alarm_item_size_title), activity.title())
        val sizeList = sizes.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Laid out 8000 tall so the first entries have view holders to click.
        sizeList.measure(0, 0); sizeList.layout(0, 0, 1080, 8000)
        sizeList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        val telroVex: TelroVexHolder = app.di.direct.instance()
        // The first listed size becomes the current value of the holder's size LiveData.
        assertEquals(telroVex.sizes[0], telroVex.sizeLiveData.value)
        activity.onBackPressed(); idle()

        // Theme: the activity is recreated in the new theme and the screen keeps its title.
        activity.screen().click(R.string.settings_appearance_themes_key)
        val themeList = activity.settings().childFragmentManager.findFragmentById(R.id.fragmentContainer)!!
            .requireView().findViewById<RecyclerView>(R.id.recyclerView)
        themeList.measure(0, 0); themeList.layout(0, 0, 1080, 8000)
        // Picks the fourth theme; the assertion below expects the list order to follow
        // Theme.values().
        themeList.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        idle()
        val before = activity
        // Changing theme recreates the activity, so the controller now holds a new instance, which
        // the identity check confirms.
        activity = controller.get()
        assertTrue(before !== activity)
        val themes: ThemeStorage = app.di.direct.instance()
        assertEquals(Theme.values()[3], themes.getTheme().value)
        // After recreation, the restored state keeps the themes screen and its title, and the add
        // button stays hidden.
        assertEquals(activity.getString(R.string.settings_appearance_themes_title), activity.title())
        assertFalse(activity.getFloatingActionButton().isOrWillBeShown)

        // Back to the list: the time reads in the 24-hour format.
        activity.onBackPressed(); idle()
        activity.onBackPressed(); idle()
        activity.onBackPressed(); idle()
        assertTrue(activity.shown() is AlarmListFragment)
        // With 24H stored, the row shows 15:00 rather than a 12-hour form.
        assertEquals("15:00", activity.row().findViewById<TextView>(R.id.alarmTime).text.toString())
    }

    @Test
    fun aSkippingTimeOutOfRangeIsStoredAsTheNearestAllowedValue() {
        val settings: SettingsHub = app.di.direct.instance()
        val activity = launch().get()
        val time = activity.open(R.string.settings_tasks_key)
            .pref(R.string.settings_tasks_barcode_block_codes_skipping_time_key) as ResponsiveSeekBarPreference
        // 500 lies above the preference's range, so the stored value is max; 1 lies below it, so
        // the stored value is min.
        time.value = 500
        assertEquals(time.max, settings.volumeSetting.barcodeBlockCodesSkippingTimePref.value)
        time.value = 1
        assertEquals(time.min, settings.volumeSetting.barcodeBlockCodesSkippingTimePref.value)
    }

    @Test
    fun upgradeStartsThePurchaseAndIsOfferedOnlyWhileUnpaid() {
        // The cast needs the BillingProvider binding to be BillingManagerImpl, so its listeners
        // and cache can be reached.
        val billing = app.di.direct.instance<BillingProvider>() as BillingManagerImpl
        val activity = launch().get()
        activity.navigate(R.id.nav_upgrade)
        // Choosing upgrade registers a listener under that product id, which starts the purchase.
        assertTrue(billing.listenersLiveData.value!!["ad_free_version_unlocker"]!!.isNotEmpty())
        // Choosing an item closes the sheet.
        assertTrue(activity.supportFragmentManager.fragments.none { it is BottomNavigationFragment })

        // The cache is set to PAID and purchases are queried before a new launch, so the new
        // activity reads the paid state when its sheet builds its menu.
        billing.cache.write(BillingProvider.LicenseState.PAID)
        billing.queryPurchases()
        val paid = launch().get()
        val bar = paid.getHidingAppBar()
        (0 until bar.childCount).map { bar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
        idle()
        val sheet = paid.supportFragmentManager.fragments.filterIsInstance<BottomNavigationFragment>().single()
        // While paid, the upgrade item is hidden.
        assertFalse((sheet.requireView() as NavigationView).menu.findItem(R.id.nav_upgrade).isVisible)
    }

    @Test
    fun backupOffersTheOldAppsExportAndAnUnansweredChoiceShowsTheImportError() {
        val activity = launch().get()
        val backup = activity.open(R.string.settings_backup_restore_key)
        backup.click(R.string.settings_backup_restore_backup_key)
        // Backup starts an activity for a result; the intent inside EXTRA_INTENT carries the
        // export action.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.velvatro.alarmclock.EXPORT_BACKUP",
            started.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        // The fragment handles only its own request code (36903) and shows the import error.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        idle()
        // The snackbar's text view uses the Material library's id, not the app's.
        val message = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals(activity.getString(R.string.settings_backup_legacy_data_import_error), message.text.toString())
    }

    @Test
    fun theQuitBlockTestsAnswerEndsItsNoiseAndTheBlock() {
        val activity = launch().get()
        activity.open(R.string.settings_quit_block_key).click(R.string.settings_quit_block_full_prevention_prerequisites_key)
        val prerequisites = activity.settings().childFragmentManager.findFragmentById(R.id.fragmentContainer)!!
        prerequisites.requireView().findViewById<View>(R.id.testStartButton).performClick()
        // Starting the test launches its screen for a result; that intent is reused to build the
        // screen below.
        val testIntent = shadowOf(activity).nextStartedActivityForResult.intent
        // The test screen starts the service's loud noise (as the system would, before it binds).
        val serviceIntent = Intent(app, OngoingAlarmService::class.java).putExtra("zaltaTecTest", true)
        // The service is created and started with the test flag, as the system would do before the
        // screen binds.
        val service = Robolectric.buildService(OngoingAlarmService::class.java, serviceIntent).create().startCommand(0, 1).get()
        idle()
        // Registers the service's binder so the test screen's bindService connects to this very
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, OngoingAlarmService::class.java), service.onBind(serviceIntent))
        val test = Robolectric.buildActivity(ZaltaTecTestActivity::class.java, testIntent).setup().get()
        idle()
        val zaltaTec: ZaltaTec = app.di.direct.instance()
        // The test screen makes ZaltaTec active while the service's controller plays.
        assertTrue(zaltaTec.active)
        val noise = service.serviceHelper!!.controller
        assertTrue(noise.playing)

        // Answering through the problems button finishes the screen, deactivates ZaltaTec, stops
        // the noise and makes the service stop itself.
        test.findViewById<View>(R.id.problemsButton).performClick()
        idle()
        assertTrue(test.isFinishing)
        assertFalse(zaltaTec.active)
        assertFalse(noise.playing)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun theLanguageListenerFindsTheNotificationControllerOfTheAlarmActions() {
        // The same instance must be bound for both types, so changing the language reaches the
        // controller that the alarm actions use.
        assertSame(app.di.direct.instance<AlarmActions>(), app.di.direct.instance<AlarmNotificationController>())
    }
}
