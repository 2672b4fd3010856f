/*
 * Checks the update check MainActivity runs on launch against a local server that serves an
 * app-info file from a temporary folder. The served version code is one above the current one,
 * equal to it, or not served at all, and one case has a check made a minute earlier. The answer
 * reaches the main thread asynchronously, so await() polls the main looper and a condition for up
 * to 10 s. CheckStore records the outcome: whether checking is enabled and when the last check
 * happened, with Instant.EPOCH standing for no recorded check.
 */
package appupgrade

import android.os.Looper
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.onboarding2.OnboardingStore
import app.settings.SettingsFragment
import app.ui.view.ConfirmationDialog
import app.update.check.CheckStore
import com.belmenix.icantwakeup.App
import com.belmenix.icantwakeup.ui.MainActivity
import com.velvatro.alarmclock.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.threeten.bp.Instant
import remoteappinfo.RemoteAppInfoServer
import java.io.File
import testing.resetViewModelFactory

@RunWith(RobolectricTestRunner::class)
class AppUpgradeTest {

    private val app = RuntimeEnvironment.getApplication().applicationContext as App
    private val onboarding: OnboardingStore = app.di.direct.instance()
    private val checkStore: CheckStore = app.di.direct.instance()

    /**
     * JUnit makes a fresh folder before each test and deletes it afterwards, so served files never
     * carry over.
     */
    @get:Rule
    val served = TemporaryFolder()
    private var server: RemoteAppInfoServer? = null

    @Before
    fun forgetTheViewModelFactoryOfEarlierTests() {
        resetViewModelFactory()
        // Onboarding is marked done before each test so launches go straight to the main screen.
        onboarding.acceptEula()
        onboarding.hideAdsScreen()
    }

    @After
    fun stopTheServer() {
        server?.close()
    }

    /** The stand-in app-info server at the base URL setting, serving the given app info. */
    private fun serve(appInfo: String) {
        // The app-info file sits at ICWUAppRemoteFiles/appInfo.txt under the folder root.
        File(served.root, "ICWUAppRemoteFiles").apply { mkdirs() }.resolve("appInfo.txt").writeText(appInfo)
        // Given the same base URL string resource the app uses, so the app's requests reach this
        // server.
        server = RemoteAppInfoServer(served.root, app.getString(R.string.remote_app_base_url))
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun launch(): MainActivity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Window focus is granted after setup, and the idle flushes what launching posted.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().windowFocusChanged(true).get()
            .also { idle() }
    }

    /**
     * The latest dialog that is still showing and has the upgrade title, or null if there is none.
     */
    private fun upgradePrompt() = ShadowDialog.getShownDialogs().filterIsInstance<ConfirmationDialog>()
        .lastOrNull { it.isShowing && it.title == app.getString(R.string.upgrade_dialog_title) }

    /** Waits (up to 10 s) for the served answer to reach the main thread, as the app receives it. */
    private fun <T> await(what: () -> T?): T? {
        // 200 rounds of idle then 50 ms sleep give roughly 10 s. The first non-null value is
        // returned, and null on timeout, so callers can assert on it or use !!.
        repeat(200) {
            idle()
            what()?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    private fun launchAndAwaitThePrompt(): ConfirmationDialog {
        launch()
        // !! fails the test if no prompt appeared within the wait.
        return await(::upgradePrompt)!!
    }

    @Test
    fun aNewerServedVersionShowsThePromptAndAboutAndTheButtonsStoreTheirChoice() {
        // 281 is one above the code the next test treats as current (280), so it counts as an
        // update.
        serve("""[{"CurrentVersionCode":281},{"TranslateLink":"https://example.com/translate"}]""")

        // OK opens the store page and records the check.
        launchAndAwaitThePrompt().findViewById<View>(R.id.positiveButton).performClick()
        // The positive button opens the store page for this package, enables checking and stamps
        // the check time.
        assertEquals("market://details?id=${app.packageName}", shadowOf(app).nextStartedActivity.dataString)
        assertTrue(checkStore.isCheckingEnabled)
        assertNotEquals(Instant.EPOCH, checkStore.lastCheckTime)

        // Cancel records the check only.
        checkStore.setLastCheckTime(Instant.EPOCH)
        launchAndAwaitThePrompt().findViewById<View>(R.id.negativeButton).performClick()
        assertTrue(checkStore.isCheckingEnabled)
        assertNotEquals(Instant.EPOCH, checkStore.lastCheckTime)

        // "Don't show again" turns the check off.
        checkStore.setLastCheckTime(Instant.EPOCH)
        // The neutral button turns checking off.
        launchAndAwaitThePrompt().findViewById<View>(R.id.neutralButton).performClick()
        assertFalse(checkStore.isCheckingEnabled)

        // About's version row tells of the update.
        val main = launch()
        // The About row is reached through the settings screen's single preference fragment and
        // its about preference.
        main.showFragment(SettingsFragment())
        idle()
        val settings = main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as SettingsFragment
        val mainSettings = settings.childFragmentManager.fragments.filterIsInstance<PreferenceFragmentCompat>().single()
        mainSettings.findPreference<Preference>(app.getString(R.string.settings_about_key))!!.performClick()
        idle()
        val about = settings.childFragmentManager.findFragmentById(R.id.fragmentContainer) as PreferenceFragmentCompat
        val version = about.findPreference<Preference>(app.getString(R.string.settings_about_version_key))!!
        val updateText = app.getString(R.string.settings_about_version_update_text, app.getString(R.string.market_name))
        // The version summary turns into the update text once the check answers; await returns it
        // only when it matches.
        assertEquals(updateText, await { version.summary?.toString()?.takeIf { it == updateText } })
    }

    @Test
    fun theServedCurrentVersionShowsNoPromptAndRecordsTheCheck() {
        serve("""[{"CurrentVersionCode":280}]""")
        launch()
        // Without a prompt, the recorded check time is what shows that the check ran.
        assertNotEquals(Instant.EPOCH, await { checkStore.lastCheckTime.takeIf { it != Instant.EPOCH } })
        assertNull(upgradePrompt())
        assertTrue(checkStore.isCheckingEnabled)
    }

    @Test
    fun noServerMeansNoPromptAndTheCheckIsRecorded() {
        launch()
        assertNotEquals(Instant.EPOCH, await { checkStore.lastCheckTime.takeIf { it != Instant.EPOCH } })
        assertNull(upgradePrompt())
    }

    @Test
    fun noCheckBeforeTheIntervalHasPassed() {
        serve("""[{"CurrentVersionCode":281}]""")
        // A check a minute ago is assumed to fall inside the interval, so no new check should run.
        val lastCheck = Instant.now().minusSeconds(60)
        checkStore.setLastCheckTime(lastCheck)
        launch()
        // A half-second sleep then an idle give any wrongly started check time to answer before
        // asserting.
        Thread.sleep(500)
        idle()
        assertNull(upgradePrompt())
        // Compared in whole seconds; the time must be unchanged.
        assertEquals(lastCheck.epochSecond, checkStore.lastCheckTime.epochSecond)
    }
}
