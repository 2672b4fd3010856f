/*
 * Steps OnboardingActivity through its screens under Robolectric, using the OnboardingStore and
 * ConsentStore from the App's Kodein container. The store's flags choose the first screen: a fresh
 * store starts at the EULA, while an accepted EULA with a hidden ads screen and a requested
 * ads-type screen starts at the disclaimer. Every click is followed by idle(), so that fragment
 * transactions and dialogs take effect. A finishing activity together with shouldShowOnboarding()
 * returning false marks a completed onboarding.
 */
package com.belmenix.icantwakeup.ui.onboarding

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.consent.ConsentStore
import app.onboarding.DisclaimerFragment
import app.onboarding.EulaOnboardingFragment
import app.onboarding.OnboardingAdsFragment
import app.onboarding2.OnboardingStore
import app.ui.view.ListDialog
import com.belmenix.icantwakeup.App
import com.velvatro.alarmclock.R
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
import org.robolectric.shadows.ShadowDialog
import testing.resetViewModelFactory

@RunWith(RobolectricTestRunner::class)
class OnboardingActivityTest {

    private val app = RuntimeEnvironment.getApplication().applicationContext as App
    private val store: OnboardingStore = app.di.direct.instance()

    /**
     * AndroidViewModelFactory keeps the first Application it is given in a static field, so a
     * later test's OnboardingViewModel would read the onboarding store of an earlier test's App.
     * One process has one App, so this matters only under Robolectric.
     */
    @Before
    fun forgetTheViewModelFactoryOfEarlierTests() {
        resetViewModelFactory()
    }

    /**
     * Runs every task queued on the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun OnboardingActivity.shownFragment() =
        supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    /**
     * Clicks the index-th ClickableSpan in the view's text, in the order getSpans returns them. It
     * throws if the text is not Spanned or there are fewer spans than the index needs.
     */
    private fun TextView.clickLink(index: Int) {
        val spans = (text as Spanned).getSpans(0, text.length, ClickableSpan::class.java)
        spans[index].onClick(this)
        idle()
    }

    @Test
    fun eulaThenAdsStepThenBackToTheListAndTheStoreRemembersIt() {
        // A fresh App's store still asks for the onboarding.
        assertTrue(store.shouldShowOnboarding())
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        idle()
        assertTrue(activity.shownFragment() is EulaOnboardingFragment)

        // The EULA label opens the agreement in a list dialog.
        activity.findViewById<TextView>(R.id.descriptionText)!!.clickLink(0)
        assertTrue(ShadowDialog.getLatestDialog() is ListDialog)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // Dismissed so that the next getLatestDialog() check does not see this dialog still
        // showing.
        ShadowDialog.getLatestDialog().dismiss()

        activity.findViewById<TextView>(R.id.agreeButton)!!.performClick()
        idle()
        assertTrue(activity.shownFragment() is OnboardingAdsFragment)

        // Billing is not available here: the purchase does not start and the step stays.
        activity.findViewById<TextView>(R.id.upgradeButton)!!.performClick()
        idle()
        assertTrue(activity.shownFragment() is OnboardingAdsFragment)
        // The activity stays open, so the test can go on to the next step.
        assertFalse(activity.isFinishing)

        activity.findViewById<TextView>(R.id.continueButton)!!.performClick()
        idle()
        // Continuing from the ads step leads to the disclaimer, where the ads choice is made.
        assertTrue(activity.shownFragment() is DisclaimerFragment)
        activity.findViewById<TextView>(R.id.regularAdsButton)!!.performClick()
        idle()
        assertTrue(activity.isFinishing)
        // Picking regular ads ends the onboarding, and the store records that.
        assertFalse(store.shouldShowOnboarding())
    }

    @Test
    fun adsTypeStepStoresTheConsentAndOpensTheGdprDialogs() {
        // These three flags skip the EULA and the ads step, so the activity opens straight on the
        // disclaimer.
        store.acceptEula()
        store.hideAdsScreen()
        store.setShowAdsTypeScreen(true)
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        idle()
        assertTrue(activity.shownFragment() is DisclaimerFragment)

        activity.findViewById<TextView>(R.id.descriptionText)!!.clickLink(0)
        val gdprDialog = ShadowDialog.getLatestDialog()
        assertTrue(gdprDialog is ListDialog && gdprDialog.isShowing)
        // The dialog's content list has bound at least one row.
        assertTrue(gdprDialog.findViewById<RecyclerView>(R.id.contentRecycler)!!.childCount > 0)
        // "Read more" opens the list of ad partners.
        gdprDialog.findViewById<TextView>(R.id.neutralButton)!!.performClick()
        idle()
        // The identity check shows that a second dialog opened, rather than the first one being
        // reused.
        assertTrue(ShadowDialog.getLatestDialog() !== gdprDialog)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()

        // Picking personalized ads both ends the onboarding and records the consent checked below.
        activity.findViewById<TextView>(R.id.personalizedAdsButton)!!.performClick()
        idle()
        assertTrue(activity.isFinishing)
        assertFalse(store.shouldShowOnboarding())
        val consentStore: ConsentStore = app.di.direct.instance()
        assertTrue(consentStore.isConsentGiven())
    }
}
