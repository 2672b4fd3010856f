/*
 * A device admin receiver that, when disabling is requested, returns a string resource as the
 * warning the system shows, and logs once admin is disabled.
 */
package com.belmenix.icantwakeup.model.zaltatec

import android.app.admin.DeviceAdminReceiver
import android.content.Context
import android.content.Intent
import com.velvatro.alarmclock.R
import app.logging.core.LoggerHolder

class ZaltaTecDeviceAdminReceiver : DeviceAdminReceiver() {
    override fun onDisableRequested(context: Context, intent: Intent): CharSequence =
        context.getString(R.string.settings_quit_block_disable_device_admin_system_message)

    override fun onDisabled(context: Context, intent: Intent) {
        super.onDisabled(context, intent)
        LoggerHolder.logger.info("n7.DeviceAdminR", "Device Admin disabled", null)
    }
}
