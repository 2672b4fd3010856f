/*
 * Handles the result of a permission request made for one ringtone source. If the result is
 * GRANTED, it writes that source into the activity view model's ringtoneTypeSelection, and the
 * page fragments observe that value to load their ringtones. For any other state, it shows a
 * styled Snackbar about missing storage permission. It then moves the view pager away from the
 * page it is on.
 */
package app.ringtone2

import com.google.android.material.snackbar.Snackbar
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.ui.ringtonechoose.RingtoneChooseActivity
import com.belmenix.icantwakeup.util.permission.PermissionManager
import ringtone2.RingtoneSource
import app.ui.extensions.applyStyle
import kotlin.math.abs

class PermissionResultHandler(val activity: RingtoneChooseActivity, val ringtoneType: RingtoneSource) :
    (PermissionManager.PermissionState) -> Unit {
    override fun invoke(p1: PermissionManager.PermissionState) {
        if (p1 == PermissionManager.PermissionState.GRANTED) {
            activity.activityViewModel.ringtoneTypeSelection.value = ringtoneType
        } else {
            val view = activity.view
            Snackbar.make(view, view.resources.getText(R.string.permission_lacking_storage), Snackbar.LENGTH_SHORT)
                .apply { applyStyle() }.show()
            // Move to whichever permission-free tab is closest to the current one
            with(activity.viewBinding.viewPager.currentItem) {
                // The pager orders its pages by RingtoneSource ordinal, so ordinals work as page
                // positions. The comparison is strict, so when both pages are equally far away the
                // pager goes to LOUD_NOISE.
                RingtoneSource.SYSTEM.ordinal.let { system ->
                    RingtoneSource.LOUD_NOISE.ordinal.let { loudNoise ->
                        if (abs(this - system) < abs(this - loudNoise))
                            activity.viewBinding.viewPager.currentItem = system
                        else
                            activity.viewBinding.viewPager.currentItem = loudNoise
                    }
                }
            }
        }
    }
}
