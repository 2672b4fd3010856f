/*
 * Builds and starts the system screen that asks the user to activate ZaltaTecDeviceAdminReceiver
 * as a device administrator. It starts that screen for a result from the settings fragment.
 */
package zaltatec

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Intent
import com.belmenix.icantwakeup.model.zaltatec.ZaltaTecDeviceAdminReceiver

internal class AddDeviceAdminLauncher(private val settingsFragment: ZaltaTecSettingsFragment) :
    () -> Unit {
    override fun invoke() {
        with(settingsFragment) {
            startActivityForResult(
                Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN).apply {
                    putExtra(
                        DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                        ComponentName(requireContext(), ZaltaTecDeviceAdminReceiver::class.java)
                    )
                },
                ADD_DEVICE_ADMIN_ACTIVITY_FOR_RESULT_REQUEST_CODE
            )
        }
    }
}
