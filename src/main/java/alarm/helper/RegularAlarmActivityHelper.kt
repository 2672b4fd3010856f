/*
 * Drives the alarm screen's fragments and interstitial ads for the activity. addAlarmFragments
 * puts the terminate fragment below the time label and, when enabled, a task overlay on the back
 * stack; showAlarm later swaps the terminate fragment for an ending or lock-screen-ads fragment,
 * and clearOverlay pops the overlay. Ad state lives in the shared InterstitialAds.loader, which
 * initAds creates once and showAlarm or resetAds clear. alarmShown records that showAlarm ran,
 * which stops resetAds from dropping the loader.
 */
package alarm.helper

import android.app.KeyguardManager
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import ads.InterstitialAdLoader
import ads.InterstitialAds
import briralio.AlarmEndedFragment
import briralio.AlarmTerminateFragment
import briralio.BaseBriraLioActivity
import briralio.TaskContainerFragment
import calririx.LockScreenAdsPreparingFragment
import app.billing.BillingProvider
import app.consent.ConsentStore
import app.logging.core.LoggerHolder
import app.taskcontainer.BaseTaskFragment
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.alarmongoing.OngoingAlarmService
import com.belmenix.icantwakeup.model.entity.alarm.AwakeTestAction
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import org.threeten.bp.ZonedDateTime

/**
 * Helper class providing basic functionality for BriraLioActivity
 */
open class RegularAlarmActivityHelper(
    private val overlayEnabled: Boolean
) : RegularAlarmHelper {

    /**
     * Kept so hideTaskFragment can reach the overlay's child fragments; set in addAlarmFragments
     * and cleared by clearOverlay.
     */
    private var overlayFragment: TaskContainerFragment? = null

    var alarmShown = false

    override fun initAds(
        context: Context,
        adUnitId: String?,
        adsInfoStorage: ConsentStore,
        billingManager: BillingProvider,
        nowZonedDateTime: () -> ZonedDateTime
    ) {
        // Creates the loader only when none exists, so repeated calls keep the existing one. A
        // null adUnitId makes checkNotNull throw IllegalStateException, which is caught, leaving
        // the loader null.
        if (InterstitialAds.loader == null) {
            try {
                InterstitialAds.loader = InterstitialAdLoader(
                    context = context,
                    adsId = checkNotNull(adUnitId),
                    adsInfoStorage = adsInfoStorage,
                    billingManager = billingManager,
                    nowZonedDateTime = nowZonedDateTime
                )
            } catch (e: IllegalStateException) {

            }
        }
    }

    override fun finishIfNotRunning(activity: BaseBriraLioActivity, service: OngoingAlarmService) {
        // A null service helper or controller counts as not playing, so the activity finishes and
        // its task is removed.
        if (service.serviceHelper?.controller?.playing != true) {
            activity.finishAndRemoveTask()
        }
    }

    final override fun clearOverlay(fragmentManager: FragmentManager) {
        overlayFragment = null
        try {
            // Pops the overlay transaction, the only one addAlarmFragments puts on the back stack;
            // any exception is logged rather than thrown.
            fragmentManager.popBackStack()
        } catch (e: Exception) {
            LoggerHolder.logger.error(TAG, "error occurred", e)
        }
    }

    override fun showAlarm(activity: BaseBriraLioActivity, alarm: ScheduledAlarm) {
        // Looked up before any transaction so each branch can remove the AlarmTerminateFragment
        // that addAlarmFragments placed in this container.
        val terminator = activity.supportFragmentManager.findFragmentById(R.id.belowTimeLabelFragmentContainer)
        val args = Bundle().apply {
            putParcelable("alarmExtra", alarm)
            val awakeTestConfig = alarm.alarm.config.awakeTest
            if (awakeTestConfig != null && awakeTestConfig.enabled) {
                val triggerType: AwakeTestAction? = alarm.awakeTestState?.triggerType
                if (triggerType != AwakeTestAction.RUN_AS_REGULAR_ALARM) {
                    // Whole minutes, truncated: a delay of 150 seconds gives 2. Left out when the
                    // awake test is off or the alarm runs as a regular alarm.
                    val offsetFromScheduledInMinutes = (awakeTestConfig.delay.seconds / 60).toInt()
                    putInt("awakeTestScheduledExtra", offsetFromScheduledInMinutes)
                }
            }
        }
        val manager: KeyguardManager = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // Unlocked: the interstitial is shown and, in its callback, the loader is cleared and
        // AlarmEndedFragment replaces the terminate fragment.
        if (!manager.isKeyguardLocked) {
            InterstitialAds.showInterstitial(activity) {
                LoggerHolder.logger.debug(TAG, "ad callback", null)
                InterstitialAds.loader = null
                activity.supportFragmentManager.beginTransaction().apply {
                    if (terminator != null) {
                        remove(terminator)
                    }
                    val fragment = AlarmEndedFragment().apply {
                        arguments = args
                    }
                    add(R.id.underneathTimeLabelFragmentContainer, fragment)
                    commitAllowingStateLoss()
                }
            }
        } else {
            val loader = InterstitialAds.loader
            // Locked: the preparing fragment is used only when a loader exists, wants to show an
            // ad and has one loaded, and the loader is kept; otherwise it is cleared and the
            // ending screen is shown directly.
            if (loader != null && loader.shouldShowAd() && loader.isAdLoaded()) {
                LoggerHolder.logger.debug(TAG, "ad showing possible", null)
                activity.supportFragmentManager.beginTransaction().apply {
                    if (terminator != null) {
                        remove(terminator)
                    }
                    val fragment = LockScreenAdsPreparingFragment().apply {
                        arguments = args
                    }
                    add(R.id.underneathTimeLabelFragmentContainer, fragment)
                    commitAllowingStateLoss()
                }
            } else {
                LoggerHolder.logger.debug(TAG, "ad showing impossible", null)
                InterstitialAds.loader = null
                activity.supportFragmentManager.beginTransaction().apply {
                    if (terminator != null) {
                        remove(terminator)
                    }
                    val fragment = AlarmEndedFragment().apply {
                        arguments = args
                    }
                    add(R.id.underneathTimeLabelFragmentContainer, fragment)
                    commitAllowingStateLoss()
                }
            }
        }
        // Set right away, even when the ending fragment arrives later through the ad callback.
        alarmShown = true
    }

    override fun resetAds() {
        // Once showAlarm has run, the loader is left as showAlarm set it.
        if (!alarmShown) {
            InterstitialAds.loader = null
        }
    }

    final override fun addAlarmFragments(fragmentManager: FragmentManager, alarmInstance: ScheduledAlarm) {
        // Committed without the back stack, so popBackStack in clearOverlay leaves this fragment
        // in place.
        fragmentManager.beginTransaction().apply {
            val fragment = AlarmTerminateFragment().apply {
                val args = Bundle()
                args.putParcelable("alarmExtra", alarmInstance)
                arguments = args
            }
            add(R.id.belowTimeLabelFragmentContainer, fragment)
            commit()
        }

        if (overlayEnabled) {
            val overlay = TaskContainerFragment().apply {
                val args = Bundle()
                args.putParcelable("alarmInstance", alarmInstance)
                arguments = args
            }
            overlayFragment = overlay
            fragmentManager.beginTransaction().apply {
                add(R.id.overlayTimeLabelFragmentContainer, overlay)
                addToBackStack(null)
                commit()
            }
        }
    }

    final override fun hideTaskFragment() {
        // Calls reloadContent on the overlay's task fragment; does nothing when no overlay is held
        // or the fragment is not a BaseTaskFragment.
        overlayFragment?.childFragmentManager
            ?.findFragmentById(R.id.task_fragment)
            ?.let { it as? BaseTaskFragment }
            ?.reloadContent()
    }

    companion object {

        private const val TAG = "acme.RegularAlarmActivityHelper"
    }
}
