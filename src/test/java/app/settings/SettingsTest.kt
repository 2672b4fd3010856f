package app.settings

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.consent.ConsentStore
import app.identity.AppIdStorage
import settings.privacy.PrivacySettingsFragment
import java.io.File
import org.junit.Assert.assertNotEquals
import org.robolectric.shadows.ShadowDialog
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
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

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private val app = RuntimeEnvironment.getApplication().applicationContext as App

    /** AndroidViewModelFactory keeps the first test's App in a static field (see MainActivityTest). */
    @Before
    fun forgetTheViewModelFactoryOfEarlierTests() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }
            .set(null, null)
        val onboarding: OnboardingStore = app.di.direct.instance()
        onboarding.acceptEula()
        onboarding.hideAdsScreen()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts MainActivity with the launcher's intent. */
    private fun launch(): ActivityController<MainActivity> {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { idle() }
    }

    private fun MainActivity.shown() = supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    /** Taps the bottom bar's menu icon and then an item of the navigation sheet. */
    private fun MainActivity.navigate(itemId: Int) {
        val bar = getHidingAppBar()
        (0 until bar.childCount).map { bar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
        idle()
        val sheet = supportFragmentManager.fragments.filterIsInstance<BottomNavigationFragment>().single()
        (sheet.requireView() as NavigationView).menu.performIdentifierAction(itemId, 0)
        idle()
    }


    /** Opens settings through the sheet, then the screen of the main settings entry keyRes. */
    private fun MainActivity.open(keyRes: Int): PreferenceFragmentCompat {
        if (shown() !is SettingsFragment) navigate(R.id.nav_settings)
        screen().findPreference<Preference>(getString(keyRes))!!.performClick()
        idle()
        return screen()
    }

    private fun PreferenceFragmentCompat.click(keyRes: Int) {
        findPreference<Preference>(getString(keyRes))!!.performClick()
        idle()
    }

    private fun MainActivity.settings() = shown() as SettingsFragment
    private fun MainActivity.screen() =
        settings().childFragmentManager.findFragmentById(R.id.fragmentContainer) as PreferenceFragmentCompat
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
        val entries = (0 until main.preferenceScreen.preferenceCount).map { main.preferenceScreen.getPreference(it) }
        assertEquals(9, entries.size)
        for (entry in entries) {
            entry.performClick()
            idle()
            val screen = activity.screen()
            assertEquals(entry.fragment, screen.javaClass.name)
            assertEquals(entry.title.toString(), activity.title())
            activity.onBackPressed()
            idle()
            assertTrue(activity.screen() is MainSettingsFragment)
        }

        // Back from the settings' root returns to the list, and the sheet's Alarms item shows it too.
        activity.onBackPressed()
        idle()
        assertTrue(activity.shown() is AlarmListFragment)
        activity.navigate(R.id.nav_settings)
        activity.navigate(R.id.nav_alarms)
        assertTrue(activity.shown() is AlarmListFragment)
    }

    @Test
    fun aboutShowsVersionAndLicencesHelpSendsTheLogAttachedPrivacyChangesConsentAndErasesNamingTheErasedId() {
        val activity = launch().get()
        val about = activity.open(R.string.settings_about_key)
        assertEquals(activity.getString(R.string.settings_about_version_title, "4.3.3"),
            about.findPreference<Preference>(activity.getString(R.string.settings_about_version_key))!!.title.toString())
        about.click(R.string.settings_about_licences_key)
        val licences = activity.settings().childFragmentManager.findFragmentById(R.id.fragmentContainer)!!
        assertEquals(activity.getString(R.string.settings_licences_title), activity.title())
        val list = licences.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(list.adapter!!.itemCount > 50)
        activity.onBackPressed(); idle()
        activity.onBackPressed(); idle()

        // Help: the e-mail carries the note as text and the log as attachment.
        val help = activity.open(R.string.settings_help_key)
        help.click(R.string.settings_help_send_logs_key)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.logInfo).setText("rings too late")
        dialog.findViewById<View>(R.id.sendBtn).performClick()
        idle()
        val mail = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("rings too late", mail.getStringExtra(Intent.EXTRA_TEXT))
        val log = mail.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals(app.packageName, log.authority)
        assertTrue(File(app.cacheDir, "log.txt").readText().contains("Ver: 4.3.3 (280)"))
        activity.onBackPressed(); idle()

        // Privacy: consent given through the consent screen shows in the status.
        val consent: ConsentStore = app.di.direct.instance()
        val privacy = activity.open(R.string.settings_privacy_key)
        privacy.click(R.string.settings_privacy_consent_modify_key)
        activity.findViewById<View>(R.id.personalizedAdsButton).performClick()
        idle()
        assertTrue(consent.isConsentGiven())
        assertTrue(activity.screen() is PrivacySettingsFragment)

        // Erasing data names the id the erased data were kept under, not a new one.
        val ids: AppIdStorage = app.di.direct.instance()
        val erasedId = ids.getAppId()
        activity.screen().click(R.string.settings_privacy_erase_data_key)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(consent.isConsentGiven())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sendErasureDataBtn).performClick()
        idle()
        val erasure = shadowOf(app).nextStartedActivity
        assertEquals(app.getString(R.string.settings_privacy_send_erase_data_text, erasedId), erasure.getStringExtra(Intent.EXTRA_TEXT))
        assertNotEquals(erasedId, ids.getAppId())
    }
}
