/*
 * Subclass of RegularAlarmActivityHelper that ends the alarm screen by just finishing the
 * activity: showAlarm adds no ending fragment, and both ad hooks are empty, so this helper neither
 * creates nor clears the shared interstitial loader.
 */
package alarm.helper

import briralio.BaseBriraLioActivity
import android.content.Context
import app.billing.BillingProvider
import app.consent.ConsentStore
import com.belmenix.icantwakeup.alarmongoing.OngoingAlarmService
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import org.threeten.bp.ZonedDateTime

/**
 * Variant of [RegularAlarmActivityHelper] that closes the activity instead of showing the ending screen and skips ads
 */
class AlarmFinishHelper(taskEnabled: Boolean) : RegularAlarmActivityHelper(taskEnabled) {
    /**
     * Unlike the parent, this finishes whether or not the controller is playing, after reloading
     * the task fragment and stopping the service helper.
     */
    override fun finishIfNotRunning(activity: BaseBriraLioActivity, service: OngoingAlarmService) {
        hideTaskFragment()

        service.serviceHelper?.stop(null)
        activity.finish()
    }

    override fun showAlarm(activity: BaseBriraLioActivity, alarm: ScheduledAlarm) {
        activity.finish()
    }

    override fun initAds(context: Context, adUnitId: String?, adsInfoStorage: ConsentStore, billingManager: BillingProvider, nowZonedDateTime: () -> ZonedDateTime) {

    }

    override fun resetAds() {

    }
}
