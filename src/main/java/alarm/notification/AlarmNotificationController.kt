/*
 * Keeps a single ongoing notification about the soonest upcoming alarm in step with settings,
 * alarm state and locale. In init, the soonest alarm, enabled flag, showing mode, alarm state,
 * confirm mode, time format, name display, skipping, safety lock range, exact dates and locale
 * change are all added as sources of one MediatorLiveData. Each change re-runs postNotification
 * with the current value of every input. postNotification sets either a Notification from
 * buildNotification or null, and a NotificationUpdater observes the result forever.
 * buildNotification shows the alarm status with optional skip and delay buttons, or a yes/no
 * prompt chosen through setConfirmMode.
 */
package alarm.notification

import alarm.notification.AlarmActions.ConfirmMode
import alarmutil.toScheduledAlarm
import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.alarm.serialization.AlarmIntentUtils
import com.velvatro.alarmclock.R
import app.alarm.AlarmControl
import app.alarm.scheduling.SoonestAlarmInfo
import app.alarm.scheduling.SoonestAlarmSource
import com.belmenix.icantwakeup.alarmscheduling.utils.ScheduledAlarmsNotificationActionsReceiver
import com.belmenix.icantwakeup.alarmscheduling.utils.ScheduledAlarmsNotificationActionsReceiver.Companion.Action
import com.belmenix.icantwakeup.alarmscheduling.utils.ScheduledAlarmsNotificationUpdateReceiver
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import app.prefs.SettingsHub
import app.prefs.WakeMode
import com.belmenix.icantwakeup.ui.MainActivity
import format.AlarmTimeTextFormatter
import app.holiday2.HolidayBreakText
import kotlinx.serialization.json.Json
import app.locale2.LocaleManager
import org.kodein.di.DI
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import org.kodein.di.provider
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit
import ui.common.TimeFormats
import unnamed.PendingIntentFlags

class AlarmNotificationController(application: Application) : AlarmActions {

    /**
     * Set before the channel is registered, so createAlarmChannel builds the channel at most once
     * per controller on API 26 and above.
     */
    private var channelCreated = false

    /**
     * onDismiss replaces this with a locale-applied context. Strings are read from it on every
     * build, so later notifications use the new locale. The notification manager below is fetched
     * once from the first context and is not refreshed.
     */
    internal var context: Context = application

    internal val notificationManager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Kodein container found from the context. Each property below is resolved from it lazily, the
     * first time it is read.
     */
    private val di: DI by closestDI(context)

    private val settings: SettingsHub by di.instance()

    private val json: Json by di.instance()

    private val soonestAlarmProvider: SoonestAlarmSource by di.instance()

    private val ongoingAlarmStatus: AlarmControl by di.instance()

    /**
     * Each call gives a fresh current time. buildNotification calls it once per build, so every
     * time text in one notification is measured from the same instant.
     */
    internal val nowZonedDateTime: () -> ZonedDateTime by di.provider()

    /**
     * This is read during construction, so the DI lookups it depends on resolve here rather than
     * on first use.
     */
    internal val soonestAlarm = soonestAlarmProvider.getSoonestAlarmInfo()

    internal val ongoingEnabled = settings.enabledSetting.alarmEnabledPref.live

    internal val notificationMode = settings.enabledSetting.alarmShowingPref.live

    internal val alarmStatus = ongoingAlarmStatus.getState()

    /**
     * Starts as REGULAR so the first build shows the status view rather than a confirm prompt.
     */
    internal val statusLive = MutableLiveData<ConfirmMode>().apply { value = ConfirmMode.REGULAR }

    private val showNameSetting = settings.enabledSetting.showNamePref

    private val skipAvailable = settings.enabledSetting.delayingPref.live

    internal val safetyLockRange = settings.ringtoneSetting.safetyLockRangePref.live

    /**
     * Holds Unit from the start so its mediator source fires on activation. Assigning Unit again
     * still notifies observers, because LiveData dispatches every value it is set to without
     * comparing it with the old one.
     */
    private val localeChanged = MutableLiveData(Unit)

    /**
     * Resource value compared with the safety lock range setting. When the two are equal, skip and
     * delay buttons are offered however soon the alarm is.
     */
    internal val safetyLockRangeMin = context.resources.getInteger(R.integer.settings_quit_block_safety_lock_range_min)

    /**
     * Re-wraps the context with the current locale, then emits on localeChanged so
     * UnitNotificationUpdater rebuilds the notification. The order matters, because the rebuild
     * reads its strings from the new context.
     */
    override fun onDismiss() {
        context = LocaleManager.applyLocale(context)

        localeChanged.value = Unit
    }

    /**
     * Writing statusLive fires its mediator source, so the notification is rebuilt at once as a
     * prompt or as the status view. As with any LiveData value set, this must run on the main
     * thread.
     */
    override fun setConfirmMode(status: ConfirmMode) {
        statusLive.value = status
    }

    companion object {

        /**
         * The init lambda and both updater classes share this, so every source change applies the
         * same rule to a snapshot of all inputs. Example: enabled true, NO_ALARM, mode WHEN_SET
         * and a null info give null, which clears the notification. The same inputs with mode
         * ALWAYS build the "none set" notification.
         */
        internal fun postNotification(
            notificationLive: MediatorLiveData<Notification?>,
            controller: AlarmNotificationController,
            info: SoonestAlarmInfo?,
            enabled: Boolean?,
            mode: WakeMode?,
            alarmState: AlarmControl.AlarmState?,
            confirmMode: ConfirmMode?
        ) {
            // A null enabled value counts as off. Any alarm state other than NO_ALARM also clears
            // the notification.
            val shouldPost = enabled == true
                    && alarmState == AlarmControl.AlarmState.NO_ALARM

            if (shouldPost) {
                // Without a mode the current notification stays as it is
                if (mode != null) {
                    // WHEN_SET needs an alarm to show anything. ALWAYS builds even with a null
                    // info, which gives only the "none set" title.
                    notificationLive.value = when (mode) {
                        WakeMode.ALWAYS -> controller.buildNotification(info, confirmMode)
                        WakeMode.WHEN_SET -> if (info != null) controller.buildNotification(info, confirmMode) else null
                    }
                }
            } else {
                notificationLive.value = null
            }
        }

    }

    /**
     * Each source re-reads every input rather than using only its own new value, so the order in
     * which sources fire does not matter. Sources that already hold a value fire once when
     * observeForever below makes the mediator active.
     */
    init {

        // Determine whether or not we need to post or update a notification
        val alarmNotification = MediatorLiveData<Notification?>()

        // Any input may still be null before its first emission. postNotification treats a null
        // enabled flag as off and a null mode as leaving the current notification as it is.
        val update = {
            postNotification(
                notificationLive = alarmNotification,
                controller = this,
                info = soonestAlarm.value,
                enabled = ongoingEnabled.value,
                mode = notificationMode.value,
                alarmState = alarmStatus.value,
                confirmMode = statusLive.value
            )
        }

        alarmNotification.addSource(soonestAlarm) { update() }
        alarmNotification.addSource(
            ongoingEnabled, BooleanNotificationUpdater(
                controller = this,
                notificationLive = alarmNotification
            )
        )
        alarmNotification.addSource(notificationMode) { update() }
        alarmNotification.addSource(alarmStatus) { update() }
        // The time format value is not passed on. formatAlarmTime reads the preference itself, so
        // this source only triggers a rebuild.
        alarmNotification.addSource(settings.vibrationSetting.timeFormatPref.live) { update() }
        alarmNotification.addSource(
            showNameSetting.live, BooleanNotificationUpdater(
                controller = this,
                notificationLive = alarmNotification
            )
        )
        alarmNotification.addSource(statusLive) { update() }
        alarmNotification.addSource(safetyLockRange) { update() }
        alarmNotification.addSource(
            skipAvailable, BooleanNotificationUpdater(
                controller = this,
                notificationLive = alarmNotification
            )
        )
        // As with the time format, formatAlarmTime reads the exact-dates value itself, so this
        // source only triggers a rebuild.
        alarmNotification.addSource(
            settings.vibrationSetting.displayExactDatesPref.live, BooleanNotificationUpdater(
                controller = this,
                notificationLive = alarmNotification
            )
        )
        alarmNotification.addSource(
            localeChanged, UnitNotificationUpdater(
                controller = this,
                notificationLive = alarmNotification
            )
        )

        // Post or clear the notification, keeping the channel and the scheduled updates in line
        alarmNotification.observeForever(NotificationUpdater(this))
    }

    /**
     * Skip, delay 5 and delay 10 ask for confirmation first. The confirm prompt in
     * buildNotification sends the confirmed actions and CANCEL.
     */
    fun addDelayActions(builder: NotificationCompat.Builder) {
        // Action codes understood by ScheduledAlarmsNotificationActionsReceiver
        builder.addAction(
            NotificationCompat.Action.Builder(
                0,
                context.getString(R.string.label_skip),
                ScheduledAlarmsNotificationActionsReceiver.createPendingIntent(context, Action.SKIP_CONFIRMATION_REQUEST, null)
            ).build()
        )

        // The delay buttons pass 5 and 10 into the label text. None of these requests carries an
        // alarm payload; the serialized alarm is attached only to the YES action of the prompt in
        // buildNotification.
        builder.addAction(
            NotificationCompat.Action.Builder(
                0,
                context.getString(R.string.notification_button_delay_text, 5),
                ScheduledAlarmsNotificationActionsReceiver.createPendingIntent(context, Action.DELAY_5_CONFIRMATION_REQUEST, null)
            ).build()
        )

        builder.addAction(
            NotificationCompat.Action.Builder(
                0,
                context.getString(R.string.notification_button_delay_text, 10),
                ScheduledAlarmsNotificationActionsReceiver.createPendingIntent(context, Action.DELAY_10_CONFIRMATION_REQUEST, null)
            ).build()
        )
    }

    /**
     * Joins three parts: the alarm's clock time, formatted by the time format preference; a single
     * space; and AlarmTimeTextFormatter's text for the span from now to alarmTime, which follows
     * the exact-dates preference.
     */
    fun formatAlarmTime(alarmTime: ZonedDateTime, now: ZonedDateTime): String {
        val timeLeft = AlarmTimeTextFormatter.format(
            context.resources,
            now,
            alarmTime,
            settings.vibrationSetting.displayExactDatesPref.value
        )
        return TimeFormats.timeFormatter(settings.vibrationSetting.timeFormatPref.value, true)
            .format(alarmTime.toLocalTime()) + " " + timeLeft
    }

    fun truncatedAlarmName(alarm: Alarm): String {
        // Returns an empty string unless the show-name preference reads exactly true and the name
        // is non-empty. Names of up to 20 characters are kept whole. Longer names keep 17
        // characters plus "...", so a 25-character name becomes 20 characters. A trailing space
        // follows the name in both cases.
        return alarm.config.name.takeIf { showNameSetting.read() == true && it.isNotEmpty() }?.let {
            if (it.length <= 20) {
                "$it "
            } else {
                "${it.take(17)}... "
            }
        } ?: ""
    }

    /**
     * Returns null unless the alarm has an enabled holiday break and its soonest occurrence falls
     * within that break at now. Otherwise returns the break text wrapped in parentheses.
     */
    fun holidayBreakText(alarm: Alarm, now: ZonedDateTime): String? {
        return alarm.config.time.holidayBreak
            ?.takeIf {
                it.enabled && alarm.config.time.isSoonestAlarmWithinHolidayBreak(now)
            }
            ?.let {
                "(${
                    HolidayBreakText.holidayBreakText(
                        it,
                        context.resources,
                        now,
                        settings
                    )
                })"
            }
    }

    /**
     * Builds a new notification on every call from the current context and preferences. Only the
     * content intent carries over between builds: request code 0 with FLAG_UPDATE_CURRENT updates
     * one existing PendingIntent.
     */
    fun buildNotification(info: SoonestAlarmInfo?, confirmMode: ConfirmMode?): Notification {
        // Create tapping action
        val mainIntent = Intent(context, MainActivity::class.java)
        // NEW_TASK is required to start an activity from a non-activity context such as the
        // application. CLEAR_TASK makes a tap open MainActivity in a fresh task.
        mainIntent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        val mainPendingIntent = PendingIntent.getActivity(
            context,
            0,
            mainIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntentFlags.mutableFlagIfAvailable()
        )


        // Create the notification
        val builder =
            NotificationCompat.Builder(context, "alarmSchedulingInfoChannel").apply {
                // The channel id passed to this builder must match the one registered in
                // createAlarmChannel.
                setContentIntent(mainPendingIntent)

                // Important parts
                setSmallIcon(R.drawable.ic_alarm_clock)
                setPriority(NotificationCompat.PRIORITY_DEFAULT)

                // Do not display the ugly timestamp that takes away all the space
                setShowWhen(false)

                // Ongoing, so the user cannot swipe the notification away.
                setOngoing(true)
            }

        // REGULAR or null builds the status view, as does a null info. The three confirm modes
        // build a yes/no prompt instead.
        if (info == null || (confirmMode != ConfirmMode.CONFIRM_SKIP
            && confirmMode != ConfirmMode.CONFIRM_DELAY_5
            && confirmMode != ConfirmMode.CONFIRM_DELAY_10)
        ) {
            // Set only in the branches that have an alarm. With neither a regular nor a snoozed
            // alarm, only the title is set, with no text and no buttons.
            var needActions = false

            // "dynamic interface"
            val messageBuilder = StringBuilder()
            val now = nowZonedDateTime()

            // A regular alarm takes precedence over a snoozed one when both are present. Either
            // way, the message starts with the formatted time and adds any holiday break text on
            // its own line.
            if (info?.regularAlarm != null) {
                builder.setContentTitle(
                    context.getString(
                        R.string.notification_alarm_regular_set_title,
                        truncatedAlarmName(info.regularAlarm)
                    )
                )
                messageBuilder.append(
                    context.getString(
                        R.string.notification_alarm_regular_set_text,
                        formatAlarmTime(info.alarmStartDateTime, now)
                    )
                )
                holidayBreakText(info.regularAlarm, now)?.let { holidayText ->
                    messageBuilder.append(System.lineSeparator())
                    messageBuilder.append(holidayText)
                }
                needActions = true
            } else if (info?.snoozedAlarm != null) {
                builder.setContentTitle(
                    context.getString(
                        R.string.notification_alarm_snoozed_set_title,
                        truncatedAlarmName(info.snoozedAlarm.alarm)
                    )
                )
                messageBuilder.append(
                    context.getString(
                        R.string.notification_alarm_snoozed_set_text,
                        formatAlarmTime(info.alarmStartDateTime, now)
                    )
                )
                holidayBreakText(info.snoozedAlarm.alarm, now)?.let { holidayText ->
                    messageBuilder.append(System.lineSeparator())
                    messageBuilder.append(holidayText)
                }
                needActions = true
            } else {
                builder.setContentTitle(context.getString(R.string.notification_alarm_none_set_title))
            }

            if (needActions) {

                // Buttons require skipping to be enabled. A null range adds nothing, and a range
                // equal to safetyLockRangeMin always adds them. Otherwise the whole minutes left
                // must reach the range. Example: with range 60, an alarm 45 minutes away gets the
                // can't-skip line instead, while one 90 minutes away gets the buttons. until
                // truncates, so 59 minutes 59 seconds counts as 59.
                if (skipAvailable.value == true) {
                    when (val range = safetyLockRange.value) {
                        null -> Unit
                        safetyLockRangeMin -> {
                            addDelayActions(builder)
                        }

                        else -> {
                            // info is non-null here, since needActions is only set in the branches
                            // that read it.
                            if (now.until(info!!.alarmStartDateTime, ChronoUnit.MINUTES) >= range) {
                                addDelayActions(builder)
                            } else {
                                messageBuilder.append(System.lineSeparator())
                                messageBuilder.append(context.getString(R.string.notification_alarm_cant_skip_text))
                            }
                        }
                    }
                }

                // The same text is set as content text and as big text, so the collapsed view
                // shows its start and the expanded view shows every line.
                val text = messageBuilder.toString()

                builder.setContentText(text)

                builder.setStyle(NotificationCompat.BigTextStyle().bigText(text))
            }
        } else {
            // Confirm modes reach here only with a non-null info.
            builder.setContentTitle(
                with(info!!) {
                    // The prompt has no content text; the question, with the alarm time, is the
                    // title.
                    val now = nowZonedDateTime()

                    when (confirmMode) {
                        ConfirmMode.CONFIRM_SKIP -> context.getString(
                            R.string.notification_alarm_confirm_skip_text,
                            formatAlarmTime(alarmStartDateTime, now)
                        )

                        ConfirmMode.CONFIRM_DELAY_5 -> context.getString(
                            R.string.notification_alarm_confirm_delay_text,
                            5,
                            formatAlarmTime(alarmStartDateTime, now)
                        )

                        ConfirmMode.CONFIRM_DELAY_10 -> context.getString(
                            R.string.notification_alarm_confirm_delay_text,
                            10,
                            formatAlarmTime(alarmStartDateTime, now)
                        )

                        else -> ""
                    }
                }
            )

            // Action codes understood by ScheduledAlarmsNotificationActionsReceiver
            val requestCode = when (confirmMode) {
                // Each confirm mode maps to its confirmed action, which the YES button sends.
                ConfirmMode.CONFIRM_SKIP -> Action.SKIP_CONFIRMED
                ConfirmMode.CONFIRM_DELAY_5 -> Action.DELAY_5_CONFIRMED
                ConfirmMode.CONFIRM_DELAY_10 -> Action.DELAY_10_CONFIRMED
                else -> Action.UNKNOWN
            }

            // The YES request carries the alarm. A regular alarm is converted to its scheduled
            // form and serialized; otherwise the snoozed alarm is serialized. The payload is null
            // when info holds neither.
            val snoozedAlarm = info.regularAlarm?.let { AlarmIntentUtils.serialize(it.toScheduledAlarm(), json) }
                ?: info.snoozedAlarm?.let { AlarmIntentUtils.serialize(it, json) }

            builder.addAction(
                NotificationCompat.Action.Builder(
                    0,
                    context.getString(R.string.label_yes),
                    ScheduledAlarmsNotificationActionsReceiver.createPendingIntent(
                        context,
                        requestCode,
                        snoozedAlarm
                    )
                ).build()
            )

            // Add button that cancels the confirmation
            builder.addAction(
                NotificationCompat.Action.Builder(
                    0,
                    context.getString(R.string.label_no),
                    ScheduledAlarmsNotificationActionsReceiver.createPendingIntent(context, Action.CANCEL, null)
                ).build()
            )

            // Indeterminate progress bar with no range, shown under the prompt while it waits for
            // an answer.
            builder.setProgress(0, 0, true)

        }

        return builder.build()
    }

    /**
     * Below API 26 this does nothing and leaves channelCreated unset. On 26 and above, the channel
     * is registered once, with default importance and no badge.
     */
    internal fun createAlarmChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        } else if (!channelCreated) {
            channelCreated = true
            val channel = NotificationChannel(
                "alarmSchedulingInfoChannel",
                context.getString(R.string.settings_notifications_alarm_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                setShowBadge(false)
                description =
                    context.getString(R.string.settings_notifications_alarm_channel_description)

                // The channel has no sound, so rebuilt status notifications stay silent even at
                // default importance.
                setSound(null, null)
            }
            // Register the channel with the system
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * AlarmManager.cancel removes alarms whose PendingIntent matches this one: request code 0 and
     * an Intent for ScheduledAlarmsNotificationUpdateReceiver with no action or data. getBroadcast
     * creates the PendingIntent if none exists yet, so the call works whether or not an update was
     * scheduled.
     */
    internal fun cancelScheduledUpdates() = with(context) {
        val alarmManager =
            getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pendingIntent =
            PendingIntent.getBroadcast(
                this,
                0,
                Intent(this, ScheduledAlarmsNotificationUpdateReceiver::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntentFlags.mutableFlagIfAvailable()
            )

        alarmManager.cancel(pendingIntent)
    }
}
