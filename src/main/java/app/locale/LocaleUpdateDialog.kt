/*
 * Shows a locked confirmation dialog whose message is a caller-chosen string followed by a fixed
 * help-translating note. It then writes an int under "ludc_last_shown" in the preferences given to
 * the constructor. The dialog and the finishing check use the activity passed to the method.
 */
package app.locale

import android.app.Activity
import android.content.SharedPreferences
import android.text.TextUtils
import androidx.annotation.StringRes
import app.ui.view.ConfirmationDialog
import com.velvatro.alarmclock.R

class LocaleUpdateDialog(
    val activity: Activity,
    val preferences: SharedPreferences
) {
    fun showLocaleUpdateDialog(activity: Activity, @StringRes messageResId: Int) {

        ConfirmationDialog(activity)
            .apply {
                setTitleRes(R.string.locale_update_dialog_title)
                message = TextUtils.concat(
                    context.getText(messageResId),
                    "\n\n",
                    context.getText(R.string.locale_update_dialog_info_help_translating)
                )
                setPositiveText(R.string.label_ok)
                locked = true

                // When the activity is already finishing, neither the dialog nor the preference
                // write happens.
                if (!activity.isFinishing) {
                    show()
                    preferences.edit()
                        .putInt(
                            "ludc_last_shown",
                            280
                        )
                        .apply()
                }
            }
    }
}
