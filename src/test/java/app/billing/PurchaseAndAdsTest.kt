/*
 * Robolectric tests of billing and ads, driven through MainActivity and OnboardingActivity. They
 * cover the banner following the license state, purchases started from the main screen and from
 * onboarding, and an unverified purchase delivered straight to DispatchListener. They also cover
 * the migration prompt when the old paid package is installed, and the onboarding's ads-type step
 * storing the consent choice. OnboardingStore, BillingProvider and ConsentStore come from the
 * App's DI container; BillingProvider is cast to BillingManagerImpl to reach pendingPurchase and
 * unlockListeners. Tests that want the main screen call onboardingDone before launch.
 */
package app.billing

import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.consent.ConsentStore
import app.onboarding.DisclaimerFragment
import app.onboarding2.OnboardingStore
import app.ui.view.ConfirmationDialog
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.belmenix.icantwakeup.App
import com.belmenix.icantwakeup.model.billing.BillingManagerImpl
import com.belmenix.icantwakeup.ui.MainActivity
import com.belmenix.icantwakeup.ui.onboarding.OnboardingActivity
import com.velvatro.alarmclock.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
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
import org.robolectric.shadows.ShadowDialog
import storage.DataFile
import testing.resetSnackbarManager
import testing.resetViewModelFactory

@RunWith(RobolectricTestRunner::class)
class PurchaseAndAdsTest {

    private val app = RuntimeEnvironment.getApplication().applicationContext as App
    private val onboarding: OnboardingStore = app.di.direct.instance()
    private val billing: BillingProvider = app.di.direct.instance()

    /** AndroidViewModelFactory keeps the first test's App in a static field (see OnboardingActivityTest). */
    @Before
    fun forgetTheViewModelFactoryOfEarlierTests() {
        resetViewModelFactory()
        resetSnackbarManager()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts MainActivity with the launcher's intent; its window gets the focus, as on a device. */
    private fun launch(): MainActivity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().windowFocusChanged(true).get()
            .also { idle() }
    }

    /**
     * Without these two flags MainActivity starts OnboardingActivity, which the consent test
     * relies on when it takes that started intent.
     */
    private fun onboardingDone() {
        onboarding.acceptEula()
        onboarding.hideAdsScreen()
    }

    /**
     * Null when no snackbar is showing, so assertNull means no message was shown.
     */
    private fun snackbarText(activity: android.app.Activity) =
        activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    /**
     * The test's own purchase: the billing client's answer to a purchase flow of the premium product, OK with a
     * purchase whose signature is not Play's (there is no licence key, so none could be).
     */
    private fun unverifiedPurchaseArrives() {
        val manager = billing as BillingManagerImpl
        // Set as though a purchase flow for this product were already running, so the update below
        // is matched to it.
        manager.pendingPurchase = "ad_free_version_unlocker"
        val purchase = Purchase(
            """{"productId":"ad_free_version_unlocker","purchaseState":0,"purchaseToken":"token","acknowledged":false}""",
            "c2lnbmF0dXJl"
        )
        DispatchListener(manager, 0).onPurchasesUpdated(
            BillingResult.newBuilder().setResponseCode(0).build(), listOf(purchase)
        )
        // Lets anything posted in response to the purchase run before the assertions.
        idle()
    }

    @Test
    fun theBannerShowsOnTheMainScreenWhenNotPaid() {
        onboardingDone()
        val activity = launch()
        val banner = activity.bannerAd!!
        // The ads stand-in loads nothing: the load callback is driven as the SDK would.
        banner.adView.adListener.onAdLoaded()
        // After the load callback, the ad view is expected to sit in the banner container with its
        // layout visible.
        assertSame(activity.viewBinding.bannerAdContainer, banner.adView.parent)
        assertEquals(View.VISIBLE, activity.viewBinding.bannerAdLayout.visibility)
    }

    @Test
    fun noBannerWhenPaid() {
        onboardingDone()
        // PAID is written to the billing cache before launch, so the activity is expected to
        // create no banner at all.
        billing.cache.write(BillingProvider.LicenseState.PAID)
        val activity = launch()
        assertNull(activity.bannerAd)
        assertEquals(0, activity.viewBinding.bannerAdContainer.childCount)
        assertEquals(View.GONE, activity.viewBinding.bannerAdLayout.visibility)
    }

    @Test
    fun theMainScreensPurchaseStaysUnpaidAndAnUnverifiedPurchaseChangesNothingShown() {
        onboardingDone()
        val activity = launch()
        // What the navigation sheet's upgrade item calls.
        activity.buyPremium()
        idle()
        // The purchase call registers an unlock listener under the product id, which shows the
        // flow reached the billing manager.
        assertTrue((billing as BillingManagerImpl).unlockListeners.containsKey("ad_free_version_unlocker"))

        unverifiedPurchaseArrives()
        assertNull(snackbarText(activity))
        // No snackbar, no PAID state and a banner still present mean the unverified purchase
        // changed nothing the user sees.
        assertNotEquals(BillingProvider.LicenseState.PAID, billing.observeState().value)
        assertNotNull(activity.bannerAd)
    }

    @Test
    fun theOnboardingsPurchaseStaysUnpaidAndAnUnverifiedPurchaseChangesNothingShown() {
        // onboardingDone is not called here, so the activity opens at the agree step; upgrade is
        // clicked on the step that follows it.
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        idle()
        activity.findViewById<TextView>(R.id.agreeButton).performClick()
        idle()
        activity.findViewById<TextView>(R.id.upgradeButton).performClick()
        idle()
        assertTrue((billing as BillingManagerImpl).unlockListeners.containsKey("ad_free_version_unlocker"))
        // Counts the dialogs shown so far, so that any dialog raised by the purchase would change
        // the total.
        val shown = ShadowDialog.getShownDialogs().size

        unverifiedPurchaseArrives()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
        assertNull(snackbarText(activity))
        assertNotNull(activity.findViewById(R.id.upgradeButton))
        assertNotEquals(BillingProvider.LicenseState.PAID, billing.observeState().value)
    }

    /**
     * The first shown ConfirmationDialog carrying the migration info title, or null if there is
     * none.
     */
    private fun migrationPrompt() = ShadowDialog.getShownDialogs().filterIsInstance<ConfirmationDialog>()
        .firstOrNull { it.title == app.getString(R.string.onboarding_after_migration_paid_info_dialog_title) }

    @Test
    fun withTheOldPaidAppInstalledTheMigrationPromptShowsAndTheStateBecomesPaid() {
        onboardingDone()
        // Installing a package with the paid app's name in the shadow package manager before
        // launch is what triggers the prompt.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.velvatro.alarmclock.paid" })
        launch()
        val prompt = migrationPrompt()!!
        assertTrue(prompt.isShowing)
        assertEquals(BillingProvider.LicenseState.PAID, billing.observeState().value)
        val backupable: SharedPreferences = app.di.direct.instance(arg = DataFile.BACKUPABLE_DATA)
        // The PAID state is also expected to be stored in the backupable data under billing_state.
        assertEquals("PAID", backupable.getString("billing_state", null))

        prompt.findViewById<View>(R.id.positiveButton).performClick()
        val local: SharedPreferences = app.di.direct.instance(arg = DataFile.LOCAL_DATA)
        // Confirming the prompt is expected to set uptp_shown in the local data.
        assertTrue(local.getBoolean("uptp_shown", false))
    }

    @Test
    fun withoutTheOldPaidAppNoMigrationPromptAndNoPaidState() {
        onboardingDone()
        launch()
        assertNull(migrationPrompt())
        assertNotEquals(BillingProvider.LicenseState.PAID, billing.observeState().value)
    }

    @Test
    fun theOnboardingsAdsStepsStoreTheConsentChoice() {
        val main = launch()
        // With onboarding not done, MainActivity starts the onboarding, and this test builds that
        // activity from the started intent.
        val onboardingIntent = shadowOf(main).nextStartedActivity
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java, onboardingIntent).setup().get()
        idle()
        activity.findViewById<TextView>(R.id.agreeButton).performClick()
        idle()
        activity.findViewById<TextView>(R.id.continueButton).performClick()
        idle()
        // Keeping the ads leads to the ads-type step.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is DisclaimerFragment)
        // Choosing personalized ads finishes onboarding and is expected to store consent as given.
        activity.findViewById<TextView>(R.id.personalizedAdsButton).performClick()
        idle()
        assertTrue(activity.isFinishing)
        assertFalse(onboarding.shouldShowOnboarding())
        val consent: ConsentStore = app.di.direct.instance()
        assertTrue(consent.isConsentGiven())
    }

    @Test
    fun theAdsTypeStepLeftUnansweredShowsAgainAtTheNextStartAndRegularAdsStoreNoConsent() {
        val first = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        idle()
        first.findViewById<TextView>(R.id.agreeButton).performClick()
        idle()
        first.findViewById<TextView>(R.id.continueButton).performClick()
        idle()

        // Reuses the reset so the second OnboardingActivity, which stands for the next start, does
        // not pick up the first one's factory state.
        forgetTheViewModelFactoryOfEarlierTests()
        val again = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        idle()
        // Because the ads-type step was left unanswered, the new start is expected to show it
        // again.
        assertTrue(again.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is DisclaimerFragment)
        again.findViewById<TextView>(R.id.regularAdsButton).performClick()
        idle()
        assertTrue(again.isFinishing)
        val consent: ConsentStore = app.di.direct.instance()
        // Choosing regular ads finishes onboarding but is expected to leave consent not given.
        assertFalse(consent.isConsentGiven())
    }
}
