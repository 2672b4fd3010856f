/*
 * Registers a silent, high-importance notification channel and builds ongoing alarm-category
 * notifications on it. On API 26+ [initialize] must run before notifications from [create] are
 * posted, because Android does not show notifications on a channel that does not exist.
 */
package alarmvolume

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.velvatro.alarmclock.R

/**
 * Builds the foreground notification of the ringing alarm.
 */
object NotificationBuilderFactory {

	private const val CHANNEL_ID = "ongoingAlarmChannel"

	/**
	 * Registers the notification channel (API 26+). The ringtone is played by the service, so the
	 * channel has no sound.
	 */
	fun initialize(context: Context) {
		// NotificationChannel exists only from API 26; older versions rely on the priority set in
		// [create].
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			val channel = NotificationChannel(
				CHANNEL_ID,
				context.getString(R.string.ongoing_alarm_channel_name),
				NotificationManager.IMPORTANCE_HIGH
			).apply {
				setShowBadge(false)
				setSound(null, null)
			}
			(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
		}
	}

	/**
	 * The priority only takes effect below API 26; from API 26 the channel's importance decides.
	 */
	fun create(context: Context, highPriority: Boolean): NotificationCompat.Builder =
		NotificationCompat.Builder(context, CHANNEL_ID)
			.setSmallIcon(R.drawable.ic_launcher)
			.setContentTitle(context.getString(R.string.ongoing_alarm_notification_title))
			.setContentText(context.getString(R.string.ongoing_alarm_notification_content))
			.setCategory(NotificationCompat.CATEGORY_ALARM)
			.setPriority(if (highPriority) NotificationCompat.PRIORITY_MAX else NotificationCompat.PRIORITY_DEFAULT)
			.setOngoing(true)
}
