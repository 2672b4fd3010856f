/*
 * Holds one Alarm being edited in alarmLiveData and exposes many LiveData views of it for an
 * editor screen. The alarm passed in is used as it is; without one, a default is built from fixed
 * values and the wake setting, and its first loud-noise ringtone is filled in once the provider
 * emits. Every change is written back to alarmLiveData as a copied Alarm, either through the
 * getter and setter pairs given to mapLiveDataTwoWay or through selectAction, updateAlarm and
 * updateAlarmIf. A separate sheetTypeLiveData records which action sheet is chosen and is reset to
 * null when isActionSheetOpenLiveData turns false.
 */
package app.alarm.edit

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.livedata.mapLiveData
import app.binding.mapLiveDataTwoWay
import app.collections.*
import app.events2.SingleLiveEvent
import app.livedata.transformLiveData
import app.livedata.observe
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.AlarmConfig
import com.belmenix.icantwakeup.model.entity.alarm.RingtoneConfig
import com.belmenix.icantwakeup.model.entity.alarm.SmoothWakeup
import com.belmenix.icantwakeup.model.entity.alarm.Snooze
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.OneShotLocalAlarmTime
import com.belmenix.icantwakeup.model.entity.alarm.task.TaskConfig
import com.belmenix.icantwakeup.model.entity.ringtone.SystemPlaylistRingtone
import com.belmenix.icantwakeup.model.entity.ringtone.UnitializedRingtone
import com.belmenix.icantwakeup.model.entity.volumeinfo.BasicVolume
import com.belmenix.icantwakeup.model.entity.volumeinfo.VolumeInfo
import app.ringtone.RingtoneProvider
import ringtone2.RingtoneSource
import app.prefs.EnabledState
import app.prefs.SettingsHub
import app.alarm.storage.AlarmRepository
import org.kodein.di.DI
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import org.kodein.di.provider
import alarm.dateTime
import org.threeten.bp.DayOfWeek
import org.threeten.bp.Duration
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit

class AlarmEditViewModel(
    application: Application,
    passedAlarm: Alarm?
) : AndroidViewModel(application) {

    /**
     * Resolves the DI container from the Application; the `by di.instance()` fields below are
     * Kodein lazy delegates that read from it on first access.
     */
    private val di: DI by closestDI(application)
    private val settings: SettingsHub by di.instance()
    internal val alarmRepository: AlarmRepository<Alarm> by di.instance()
    /**
     * The tagged binding selects the loud-noise ringtone source; the init block below reads its
     * first ringtone for new alarms.
     */
    private val ringtoneProvider: RingtoneProvider by di.instance(tag = RingtoneSource.LOUD_NOISE)
    /**
     * Bound with di.provider(), so it is a function that asks DI for a ZonedDateTime on every
     * call.
     */
    internal val nowZonedDateTime: () -> ZonedDateTime by di.provider()

    /**
     * The value as it was at construction; later edits go only to alarmLiveData, so read that for
     * the current state.
     */
    val alarm: Alarm = passedAlarm ?: run {
        // 9:00 of the current day, moved one day ahead when that moment has already passed
        val today = LocalDateTime.now().truncatedTo(ChronoUnit.DAYS)
        // Example: at 10:30 the 9:00 moment is already past, so the alarm is set for 9:00
        // tomorrow; at 8:15 it stays at 9:00 today.
        val todayAtNine = today.plusHours(9L)
        val time = OneShotLocalAlarmTime(
            if (todayAtNine.isBefore(LocalDateTime.now())) todayAtNine.plusDays(1L) else todayAtNine,
            null
        )

        val taskConfig = TaskConfig()
        // The UnitializedRingtone placeholder is replaced by the init block below when the
        // provider has a ringtone.
        val ringtoneConfig = RingtoneConfig(
            UnitializedRingtone(),
            BasicVolume(VolumeInfo.ofAlarmDefaultVolume().validVolume),
            false
        )
        val snooze = Snooze(Duration.ofMinutes(5L), 1)
        val smoothWakeup = SmoothWakeup(
            Duration.ofSeconds(20L),
            true,
            SmoothWakeup.SMOOTH_DURING_TASKS_DEFAULT_TIME,
            when (settings.wakeSetting.usedByDefaultInAlarms.value) {
                EnabledState._ENABLED -> true
                EnabledState._DISABLED -> false
            }
        )

        Alarm(
            true,
            AlarmConfig(
                "My Alarm",
                time,
                taskConfig,
                ringtoneConfig,
                snooze,
                null,
                null,
                smoothWakeup
            )
        )
    }
    /**
     * The only source of truth for the screen; every LiveData below is derived from it or, for
     * two-way fields, writes back into it.
     */
    val alarmLiveData = MutableLiveData<Alarm>().apply {
        value = alarm
    }

    /**
     * Only a new alarm gets this step. The first ringtone from the loud-noise provider replaces
     * the UnitializedRingtone placeholder. If the list is empty, the placeholder stays. The copy
     * is built from alarmLiveData's current value, so edits made before (the default name) stay.
     */
    init {
        // Property initializers and init blocks run in declaration order, so alarmLiveData is
        // already set when updateAlarmIf runs here.
        if (passedAlarm == null) {
            ringtoneProvider.ringtones.observe { ringtones ->
                ringtones.firstOrNull()?.also {
                    updateAlarmIf {
                        copy(config = config.copy(ringtoneConfig = config.ringtoneConfig.copy(ringtone = it)))
                    }
                }
            }
        }
    }

    /**
     * The alarm's enabled flag, which the new-alarm default sets through the first constructor
     * argument.
     */
    val alarmEnabledLiveData = alarmLiveData.transformLiveData { alarm -> alarm.enabled }

    /**
     * True for a name of only whitespace as well as an empty one; the default "My Alarm" gives
     * false.
     */
    val isAlarmNameBlankLiveData = alarmLiveData
        .mapLiveData { alarm -> alarm.config.name }
        .mapLiveData { name -> name.isBlank() }

    /**
     * The name getter feeds the field and SetAlarmNameRef writes edits back as a new Alarm.
     */
    val alarmNameLiveData = alarmLiveData.mapLiveDataTwoWay(::getAlarmName, SetAlarmNameRef)

    /**
     * UI-only flags; they are never derived from or written into the alarm.
     */
    val isRingtoneSheetOpenLiveData = MutableLiveData(false)
    val isSnoozeExpandedLiveData = MutableLiveData(false)
    val isActionSheetOpenLiveData = MutableLiveData(false)

    /**
     * Starts as null and goes back to null whenever isActionSheetOpenLiveData emits false; a true
     * emission leaves the chosen type unchanged.
     */
    val sheetTypeLiveData = MediatorLiveData<AlarmActionType?>().apply {
        value = null
        addSource(isActionSheetOpenLiveData) { isOpen ->
            if (isOpen == false) {
                value = null
            }
        }
    }

    val alarmTimeLiveData = alarmLiveData.transformLiveData { alarm -> alarm.config.time }

    val extraLoudLiveData = alarmLiveData.mapLiveDataTwoWay(IsAlarmExtraLoudFunction, ::setAlarmExtraLoud)

    val playlistRandomizedLiveData =
        alarmLiveData.mapLiveDataTwoWay(::isPlaylistRandomized, SetPlaylistRandomizedRef)

    /**
     * True only for a SystemPlaylistRingtone; any other ringtone type gives false.
     */
    val ringtoneTypeLiveData = alarmLiveData.mapLiveData { alarm ->
        alarm.config.ringtoneConfig.ringtone is SystemPlaylistRingtone
    }

    val vibrateLiveData = alarmLiveData.mapLiveDataTwoWay(IsAlarmWithVibrationRef, SetAlarmWithVibrationRef)

    val ringtoneNameLiveData = alarmLiveData.mapLiveData { alarm ->
        alarm.config.ringtoneConfig.ringtone.ringtoneName
    }

    val ringtoneLiveData = alarmLiveData.mapLiveData { alarm -> alarm.config.ringtoneConfig.ringtone }

    val volumeLiveData = alarmLiveData.transformLiveData { alarm -> alarm.config.ringtoneConfig.volumeInfo }

    val snoozeEnabledLiveData = alarmLiveData.mapLiveDataTwoWay(IsSnoozeEnabledRef, SnoozeEnabledSetter)

    /**
     * At most one of the four *SheetSelectedLiveData fields is true, since each compares the same
     * sheet type; a null type makes all of them false.
     */
    val snoozeSheetSelectedLiveData = sheetTypeLiveData.mapLiveData { type ->
        type == AlarmActionType.SNOOZE
    }

    val snoozeIntervalLiveData = alarmLiveData.mapLiveDataTwoWay(SnoozeTimeInMinutesGetter, SnoozeTimeSetter)

    val snoozeLiveData = alarmLiveData.transformLiveData { alarm -> alarm.config.snooze }

    val reminderEnabledLiveData = alarmLiveData.mapLiveDataTwoWay(IsRemindingEnabledRef, SetRemindingEnabledRef)

    val reminderSheetSelectedLiveData = sheetTypeLiveData.mapLiveData { type ->
        type == AlarmActionType.REMINDER
    }

    val reminderIntervalLiveData =
        alarmLiveData.mapLiveDataTwoWay(ReminderModeOrdinalGetter, ReminderOptionSetter)

    val reminderDurationLiveData =
        alarmLiveData.mapLiveDataTwoWay(ReminderTextGetter, ReminderTextSetter)

    val awakeTestEnabledLiveData =
        alarmLiveData.mapLiveDataTwoWay(IsAwakeTestEnabled, SetAwakeTestingEnabled)

    val awakeTestSheetSelectedLiveData = sheetTypeLiveData.mapLiveData { type ->
        type == AlarmActionType.AWAKE_TEST
    }

    val awakeTestLiveData = alarmLiveData.transformLiveData { alarm -> alarm.config.awakeTest }

    /**
     * Null whenever the alarm has no awake test.
     */
    val awakeTestRingtoneConfigLiveData = alarmLiveData.transformLiveData { alarm ->
        alarm.config.awakeTest?.ringtoneConfig
    }

    val awakeTestVolumeLiveData = alarmLiveData.transformLiveData { alarm ->
        alarm.config.awakeTest?.ringtoneConfig?.volumeInfo
    }

    // falls back to the alarm's own ringtone name when the awake test has no ringtone
    val awakeTestRingtoneNameLiveData = alarmLiveData.mapLiveData { alarm ->
        alarm.config.awakeTest?.ringtoneConfig?.ringtone?.ringtoneName
            ?: ringtoneNameLiveData.value
    }

    val awakeTestVibrateLiveData =
        alarmLiveData.mapLiveDataTwoWay(IsAwakeTestWithVibrationRef, SetAwakeTestWithVibrationRef)

    val awakeTestRingtoneLiveData = alarmLiveData.mapLiveData { alarm ->
        alarm.config.awakeTest?.ringtoneConfig?.ringtone
    }

    /**
     * A missing awake test makes the `is` check see null, which gives false.
     */
    val awakeTestRingtoneTypeLiveData = alarmLiveData.mapLiveData { alarm ->
        alarm.config.awakeTest?.ringtoneConfig?.ringtone is SystemPlaylistRingtone
    }

    val awakeTestIntervalLiveData =
        alarmLiveData.mapLiveDataTwoWay(::getAwakeTestInterval, AwakeTestDelaySetter)

    val awakeTestDurationLiveData =
        alarmLiveData.mapLiveDataTwoWay(::getAwakeTestDuration, AwakeTestDurationSetter)

    /**
     * True exactly when the awake test object exists, whatever its settings.
     */
    val awakeTestConfiguredLiveData = alarmLiveData.transformLiveData { alarm ->
        alarm.config.awakeTest != null
    }

    val awakeTestExtraLoudLiveData =
        alarmLiveData.mapLiveDataTwoWay(IsAwakeTestRingtoneExtraLoudRef, AwakeTestExtraLoudSetter)

    val smoothWakeupEnabledLiveData =
        alarmLiveData.mapLiveDataTwoWay(IsSmoothWakeupEnabled, SetSmoothWakingEnabled)

    val smoothWakeupSheetSelectedLiveData = sheetTypeLiveData.mapLiveData { type ->
        type == AlarmActionType.SMOOTH_WAKEUP
    }

    val smoothWakeupLiveData = alarmLiveData.transformLiveData { alarm -> alarm.config.smoothWakeup }

    val taskConfigLiveData = alarmLiveData.transformLiveData { alarm -> alarm.config.taskConfig }

    val ringtoneConfigLiveData = alarmLiveData.transformLiveData { alarm -> alarm.config.ringtoneConfig }

    val smoothWakeupDuringTasksLiveData =
        alarmLiveData.mapLiveDataTwoWay(::isSmoothWakeupDuringTasks, ::setSmoothWakeupDuringTasks)

    init {
        MutableLiveData<Int>().apply {
            value = R.font.rubik_medium
        }
    }

    val fontWeightLiveData = MutableLiveData<Int>().apply {
        value = R.font.rubik_light
    }

    val navigationEventLiveData = SingleLiveEvent<Void>()

    /**
     * Emits the whole config, for consumers that need more than one of the fields above.
     */
    val alarmConfigLiveData = alarmLiveData.transformLiveData { alarm -> alarm.config }

    // Values the editor screen (AlarmEditFragment) shows; seconds or minutes as its seek bars use them.
    val alarmTime = alarmLiveData.mapLiveData { alarm ->
        LocalDateTime.of(LocalDate.now(), alarm.config.time.dateTime)
    }

    @Suppress("UNCHECKED_CAST")
    val repeatDays = alarmTimeLiveData.mapLiveData { time -> DaysOfWeekSelector(time) as Set<DayOfWeek> }

    /**
     * Zero when snoozing is off (snooze is null).
     */
    val freeSnoozesNumber = alarmLiveData.mapLiveData { alarm -> alarm.config.snooze?.freeSnoozesCount ?: 0 }

    /**
     * Duration.seconds is a Long, cut to Int for the seek bar; 20 seconds gives 20 and a missing
     * awake test gives 0.
     */
    val awakeTestSmoothDuration = alarmLiveData.mapLiveData { alarm ->
        alarm.config.awakeTest?.smoothWakeupDuration?.seconds?.toInt() ?: 0
    }

    /**
     * The default alarm gives 20 here, from its 20-second SmoothWakeup.
     */
    val smoothWakeupTime = alarmLiveData.mapLiveData { alarm -> alarm.config.smoothWakeup?.time?.seconds?.toInt() ?: 0 }

    val smoothDuringTasksTime = alarmLiveData.mapLiveData { alarm ->
        alarm.config.smoothWakeup?.smoothDuringTasksTime?.seconds?.toInt() ?: 0
    }

    /**
     * Whether the sounds section is expanded (AlarmEditBindingImpl's name for it).
     */
    val isLoadingLiveData = MutableLiveData(false)

    /**
     * Opens the sheet for one action and turns the action on if it is off, using the matching
     * enabled check and enable function.
     */
    fun selectAction(actionType: AlarmActionType) {
        val (isEnabled, enable) = when (actionType) {
            AlarmActionType.SNOOZE -> Pair<(Alarm) -> Boolean, (Alarm) -> Alarm>(IsSnoozeEnabledRef, ::enableSnooze)
            AlarmActionType.REMINDER -> Pair<(Alarm) -> Boolean, (Alarm) -> Alarm>(IsRemindingEnabledRef, ::enableReminder)
            AlarmActionType.AWAKE_TEST -> Pair<(Alarm) -> Boolean, (Alarm) -> Alarm>(IsAwakeTestEnabled, ::enableAwakeTesting)
            AlarmActionType.SMOOTH_WAKEUP -> Pair<(Alarm) -> Boolean, (Alarm) -> Alarm>(IsSmoothWakeupEnabled, ::enableSmoothWakeup)
        }
        // Guards the enable step so an action that is already on keeps its current settings
        // instead of being passed through enable again.
        val shouldUpdate: Alarm.() -> Boolean = { !isEnabled(this) }
        alarmLiveData.observe { alarm ->
            if (alarm != null && alarm.shouldUpdate()) {
                // Only a non-null alarm whose action is off gets the enabled copy.
                alarmLiveData.value = enable(alarm)
            }
        }
        // The sheet type is written inside sheetTypeLiveData's own observe callback, so the change
        // goes through the same observation path as the alarm update above.
        sheetTypeLiveData.observe {
            sheetTypeLiveData.value = actionType
        }
    }

    /**
     * Applies updateMethod with value to the current alarm; a null alarm is written back as null.
     */
    fun <T> updateAlarm(value: T, updateMethod: Alarm.(T) -> Alarm) {
        alarmLiveData.observe { alarm ->
            alarmLiveData.value = alarm?.updateMethod(value)
        }
    }

    /**
     * Applies method to the current alarm with no further check; a null alarm is written back as
     * null.
     */
    fun updateAlarmIf(method: Alarm.() -> Alarm) {
        alarmLiveData.observe { alarm ->
            alarmLiveData.value = alarm?.method()
        }
    }
}
