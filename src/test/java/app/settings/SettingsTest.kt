package app.settings

import android.os.Looper
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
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
}
