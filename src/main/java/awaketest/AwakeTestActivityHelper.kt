/*
 * Gives the alarm screen an awake-test mode: the ad, task and overlay hooks do nothing, the alarm
 * itself is not shown, and the only added content is a terminate fragment that receives the
 * scheduled alarm as an argument.
 */
package awaketest

import android.content.Context
import androidx.fragment.app.FragmentManager
import alarm.helper.RegularAlarmHelper
import app.billing.BillingProvider
import app.consent.ConsentStore
import briralio.AwakeTestTerminateFragment
import briralio.BaseBriraLioActivity
import com.belmenix.icantwakeup.alarmongoing.OngoingAlarmService
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import com.velvatro.alarmclock.R
import org.threeten.bp.ZonedDateTime

/**
 * Alarm-screen behaviour during an awake test: shows AwakeTestTerminateFragment, no ads, no task
 * overlay; once the user confirms, the activity closes.
 */
class AwakeTestActivityHelper : RegularAlarmHelper {

    override fun initAds(
        context: Context,
        adUnitId: String?,
        adsInfoStorage: ConsentStore,
        billingManager: BillingProvider,
        nowZonedDateTime: () -> ZonedDateTime
    ) {
    }

    override fun showAlarm(activity: BaseBriraLioActivity, alarm: ScheduledAlarm) {
        // Closes the activity and removes its task instead of showing the alarm.
        activity.finishAndRemoveTask()
    }

    override fun resetAds() {
    }

    override fun addAlarmFragments(fragmentManager: FragmentManager, alarmInstance: ScheduledAlarm) {
        fragmentManager.beginTransaction().apply {
            val fragment = AwakeTestTerminateFragment().apply {
                // The alarm is passed under the key "alarmExtra", so the fragment must read it
                // under the same key.
                arguments = android.os.Bundle().apply { putParcelable("alarmExtra", alarmInstance) }
            }
            add(R.id.belowTimeLabelFragmentContainer, fragment)
            commit()
        }
    }

    override fun finishIfNotRunning(activity: BaseBriraLioActivity, service: OngoingAlarmService) {
        // The comparison with true also finishes the activity when serviceHelper or controller is
        // null, not only when playback has stopped.
        if (service.serviceHelper?.controller?.playing != true) {
            activity.finishAndRemoveTask()
        }
    }

    override fun hideTaskFragment() {
    }

    override fun clearOverlay(fragmentManager: FragmentManager) {
    }
}
