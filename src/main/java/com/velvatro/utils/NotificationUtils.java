/*
 * Reports alarm state to the user in one of two ways: a persistent status-bar notification, or a
 * broadcast that toggles an alarm icon. Each notify* entry point reads the same old-style
 * preference key to choose the path. The icon path goes through showAlarmIcon, which stores the
 * flag and then broadcasts it. The notification path builds an ongoing notification that opens the
 * app's launch activity. Every alarm-info notification uses one ID, so a newer one replaces the
 * older one and notifyAlarmCancel removes it by that ID.
 */
package com.velvatro.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;

import com.velvatro.alarmclock.lib.R;
import com.velvatro.logger.Logger;

public class NotificationUtils
	{
	/**
	 * Shared by every alarm-info notification, so each post replaces the previous one and
	 * cancelNotification can remove it.
	 */
	public final static int NOTIFICATION_ID_ALARM_INFO = 1;
	
	/**
	 * Preference key that showAlarmIcon writes with the icon's visible state.
	 */
	public static final String PREF_SHOW_ICON = "showIcon";
	public final static int NOTIFICATION_SNOOZE_ID = 2;
	
	/**
	 * In icon mode this broadcasts "set" (true). Otherwise the notification text is the
	 * abbreviated weekday, date and time without a year, then " : " and the alarm name.
	 */
	public static void notifyAlarmSet(Context context, SharedPreferences prefs, long alarmTime, String alarmName)
		{
		// Defaults to false, so if the preference is absent the notification path is taken.
		boolean showIcon = prefs.getBoolean(context.getString(R.string.display_alarmicon_old_key), false);
		if (showIcon)
			{
			showAlarmIcon(context, prefs, true);
			}
		else
			{
			String time = DateUtils.formatDateTime(context, alarmTime, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

			showAlarmInfoNotification(context, context.getString(R.string.notification_alarm_set_contentTitle), time + " : "
					+ alarmName, R.drawable.ic_alarm_set);
			}
		}
	
	/**
	 * In icon mode this hides the icon. Otherwise it differs from notifyAlarmNotSet only in the
	 * title and text strings shown.
	 */
	public static void notifyAlarmNotSet24h(Context context, SharedPreferences prefs)
		{
		boolean showIcon = prefs.getBoolean(context.getString(R.string.display_alarmicon_old_key), false);
		if (showIcon)
			{
			showAlarmIcon(context, prefs, false);
			}
		else
			{
			showAlarmInfoNotification(context, context.getString(R.string.notification_alarm_notset_24h_contentTitle),
					context.getString(R.string.notification_alarm_notset_24h_contentText), R.drawable.ic_alarm_not_set);
			}
		}
	
	public static void notifyAlarmNotSet(Context context, SharedPreferences prefs)
		{
		boolean showIcon = prefs.getBoolean(context.getString(R.string.display_alarmicon_old_key), false);
		if (showIcon)
			{
			showAlarmIcon(context, prefs, false);
			}
		else
			{
			showAlarmInfoNotification(context, context.getString(R.string.notification_alarm_notset_contentTitle),
					context.getString(R.string.notification_alarm_notset_contentText), R.drawable.ic_alarm_not_set);
			}
		}

	/**
	 * In icon mode the icon is hidden and nothing is cancelled; otherwise the alarm-info
	 * notification is removed.
	 */
	public static void notifyAlarmCancel(Context context, SharedPreferences prefs)
		{
		boolean showIcon = prefs.getBoolean(context.getString(R.string.display_alarmicon_old_key), false);
		if (showIcon)
			{
			showAlarmIcon(context, prefs, false);
			}
		else
			{
			cancelNotification(context, NOTIFICATION_ID_ALARM_INFO);
			}
		}

	private static void showAlarmInfoNotification(Context context, String title, String message, int icon)
		{
		// Uses the app's own launch intent, so tapping the notification opens the app's entry
		// activity.
		Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		showNotification(context, notificationIntent, title, message, icon, NOTIFICATION_ID_ALARM_INFO);
		}

	/**
	 * Builds an explicit intent for the given class and copies every extra from bundleExtras when
	 * it is non-null, then delegates.
	 */
	public static void showNotification(Context context, Class<?> launcheClass, String contentTitle, String contentText, int iconId, int id, Intent bundleExtras)
		{
		Intent dlgIntent = new Intent(context, launcheClass);
		if (bundleExtras != null)
			dlgIntent.putExtras(bundleExtras);
		showNotification(context, dlgIntent, contentTitle, contentText, iconId, id);
		}

	public static void showNotification(Context context, Intent notificationIntent, String contentTitle, String contentText, int iconId, int id)
		{
		Logger.log("showing notification " + id);

		// The activity is started from a PendingIntent outside any activity context, which
		// requires FLAG_ACTIVITY_NEW_TASK.
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// With request code 0, an existing PendingIntent that matches this intent is reused, and
		// FLAG_UPDATE_CURRENT replaces its extras with the ones in this intent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification alarmInfoNotification;
		// An ongoing notification cannot be swiped away by the user; it stays until it is
		// cancelled with the same ID.
		alarmInfoNotification = new NotificationCompat.Builder(context).setOngoing(true).setContentIntent(contentIntent).setContentText(contentText).setContentTitle(contentTitle).setSmallIcon(iconId).build();

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Posting with an ID that is already shown replaces that notification in place.
		notificationManager.notify(id, alarmInfoNotification);
		}

	public static void cancelNotification(Context mContext, int id)
		{
		Logger.log("canceling alarm notification " + id);

		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(id);
		}

	public static void showAlarmIcon(Context mContext, SharedPreferences prefs, boolean show)
		{
		Logger.log(((show) ? "show" : "hide") + " alarm icon");
		// commit writes synchronously, so the stored flag is already in place when the broadcast
		// is sent.
		prefs.edit().putBoolean(PREF_SHOW_ICON, show).commit();
		Intent intent = new Intent("android.intent.action.ALARM_CHANGED");
		// myAlarmIconBroadcast=true tags this broadcast so it can be told apart from other
		// ALARM_CHANGED broadcasts; alarmSet carries the visibility.
		intent.putExtra("myAlarmIconBroadcast", true);
		intent.putExtra("alarmSet", show);
		mContext.sendBroadcast(intent);
		}
	}
