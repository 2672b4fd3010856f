/*
 * Keeps the zaltatec preference in line with device admin state. When admin rights are removed,
 * the preference is switched off. The device_admin_disable text is what the system shows when the
 * user asks to disable them.
 */
package com.velvatro.alarmclock.lib.receivers;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.velvatro.alarmclock.lib.StringIds;
import com.velvatro.logger.Logger;

public class KogDeviceAdminReceiver extends DeviceAdminReceiver {

	@Override
	public void onDisabled(Context context, Intent intent) {
		super.onDisabled(context, intent);
		Logger.log("Device Admin disabled");
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(context.getString(StringIds.zaltatec_key), false).commit();
	}

	@Override
	public CharSequence onDisableRequested(Context context, Intent intent) {
		return context.getString(StringIds.device_admin_disable);
	}
	
}
