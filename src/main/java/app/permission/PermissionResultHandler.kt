/*
 * Handles the storage permission result for the owning fragment. GRANTED shows its controls; any
 * other state is treated as a refusal.
 */
package app.permission

import android.view.View
import app.ui.extensions.applyStyle
import app.ui.view.ViewProvider
import com.google.android.material.snackbar.Snackbar
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.util.permission.PermissionManager

class PermissionResultHandler(val owner: RewriteSettingFragment) :
    (PermissionManager.PermissionState) -> Unit {
    override fun invoke(result: PermissionManager.PermissionState) {
        if (result == PermissionManager.PermissionState.GRANTED) {
            owner.setControlsVisible(true)
        } else {
            val curActivity = owner.activity
            // The snackbar needs an activity that implements ViewProvider. Without one it is
            // skipped, but the switch and the controls are still reset below.
            val view: View? = (curActivity as? ViewProvider)?.view

            if (view != null) {
                val snackbar: Snackbar = Snackbar.make(
                    view,
                    view.resources.getText(R.string.permission_lacking_storage),
                    Snackbar.LENGTH_SHORT
                )
                snackbar.applyStyle()
                snackbar.show()
            }
            // This needs the fragment's view binding to be present. Unchecking the switch keeps
            // the text-from-file option off while permission is missing.
            owner.viewBinding!!.textFromFileSwitch.isChecked = false
            owner.setControlsVisible(false)
        }
    }
}
