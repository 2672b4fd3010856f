/*
 * Contract for the alarm-screen helpers that work on a BaseBriraLioActivity: ad setup and reset,
 * adding the alarm fragments, swapping in the ending screen, finishing the activity, and managing
 * the task overlay. RegularAlarmActivityHelper implements all of it, and AlarmFinishHelper
 * overrides part.
 */
package alarm.helper

import android.content.Context
import androidx.fragment.app.FragmentManager
import app.billing.BillingProvider
import app.consent.ConsentStore
import com.belmenix.icantwakeup.alarmongoing.OngoingAlarmService
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import briralio.BaseBriraLioActivity
import org.threeten.bp.ZonedDateTime

interface RegularAlarmHelper {
    fun initAds(
        context: Context,
        adUnitId: String?,
        adsInfoStorage: ConsentStore,
        billingManager: BillingProvider,
        nowZonedDateTime: () -> ZonedDateTime
    )

    fun showAlarm(
        activity: BaseBriraLioActivity,
        alarm: ScheduledAlarm
    )

    fun resetAds()

    fun addAlarmFragments(
        fragmentManager: FragmentManager,
        alarmInstance: ScheduledAlarm
    )

    fun finishIfNotRunning(activity: BaseBriraLioActivity, service: OngoingAlarmService)

    fun hideTaskFragment()

    fun clearOverlay(fragmentManager: FragmentManager)
}
