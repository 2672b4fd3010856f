/*
 * Acts on a storage permission result for the fragment. A grant shows the custom file option. Any
 * other state shows a warning snackbar, unticks the from-file switch and hides the option.
 */
package app.storage

import app.ui.view.ViewProvider
import app.ui.view.styleSnackbar
import com.google.android.material.snackbar.Snackbar
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.util.permission.PermissionManager

class PermissionResultHandler(
    private val fragment: MatchSettingFragment
) : (PermissionManager.PermissionState) -> Unit {
    override fun invoke(state: PermissionManager.PermissionState) {
        if (state == PermissionManager.PermissionState.GRANTED)
            fragment.setCustomFileVisible(true)
        else {
            (fragment.activity as? ViewProvider)?.view?.let {
                val snackbar = Snackbar.make(it, it.resources.getText(R.string.permission_lacking_storage), Snackbar.LENGTH_SHORT)
                styleSnackbar(snackbar)
                snackbar.show()
            }
            fragment.binding.textFromFileSwitch.isChecked = false
            fragment.setCustomFileVisible(false)
        }
    }
}
