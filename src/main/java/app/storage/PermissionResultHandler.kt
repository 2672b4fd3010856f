package app.storage

import app.ui.view.ViewProvider
import com.google.android.material.snackbar.Snackbar
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.util.permission.PermissionManager
import unnamed.SnackbarStyler

class PermissionResultHandler(
    private val fragment: MatchSettingFragment
) : (PermissionManager.PermissionState) -> Unit {
    override fun invoke(state: PermissionManager.PermissionState) {
        if (state == PermissionManager.PermissionState.GRANTED)
            fragment.setCustomFileVisible(true)
        else {
            (fragment.activity as? ViewProvider)?.view?.let {
                val snackbar = Snackbar.make(it, it.resources.getText(R.string.permission_lacking_storage), Snackbar.LENGTH_SHORT)
                SnackbarStyler.applyStyle(snackbar)
                snackbar.show()
            }
            // The toggle is unchecked whether or not a snackbar was shown, so the UI never claims
            // access without the permission.
            fragment.viewBinding.files.isChecked = false
            fragment.setCustomFileVisible(false)
        }
    }
}
