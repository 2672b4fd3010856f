/*
 * Builds the alarm list screen's state by chaining LiveData sources into MediatorLiveData targets,
 * each callback being a small named class that holds the target and the view model. A ticking
 * clock plus the lock-range preference gives liveZonedNow. liveZonedNow, the stored alarms, the
 * scheduled entries and the sort order all feed alarms. Every alarm callback reads the list's
 * current value, rebuilds or updates one kind of row and writes it back, so the callbacks share
 * alarms.value as their working state. A separate chain turns the soonest alarm's start time and
 * the clock into a countdown, and alarms with torleRaShown drives showTorleRa. Properties
 * initialize top-down, so each mediator must stay declared after the sources it adds.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package alarmlist.ui

import alarmutil.hasStartDelay
import alarmutil.isUpcoming
import alarmutil.setEnabledAndReschedule
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.alarm.scheduling.AlarmScheduler
import app.alarm.scheduling.SoonestAlarmInfo
import app.alarm.scheduling.SoonestAlarmSource
import app.alarm.serialization.isSnoozeUpcoming
import app.alarm.serialization.nextTriggerTime
import app.alarm.storage.AlarmRepository
import app.alarm.storage.StorageRepository
import app.prefs.SettingsHub
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import com.velvatro.alarmclock.R
import kotlinx.serialization.json.Json
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.type.TypeReference
import org.threeten.bp.Duration
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit

/**
 * State of the alarm list screen, scoped to the activity. The list merges the stored alarms with
 * the snoozed and awake-test entries of the scheduled alarm repository, sorted by [sortMethod].
 */
class AlarmListViewModel(application: Application) : AndroidViewModel(application), DIAware {

    /**
     * All by-instance properties below resolve through this container.
     */
    override val di: DI by closestDI(application)

    /**
     * Stored alarms. Its liveData feeds AlarmListCombiner, and its replace and remove are called
     * by setAlarmEnabled, removeAlarm and DelayedAlarmDialogAction.
     */
    val alarmRepository: AlarmRepository<Alarm> by instance()

    /**
     * Snoozed and awake-test entries. Its liveData feeds AlarmListRefresher, and the snoozed and
     * awake-test dialog actions remove entries from it.
     */
    val scheduledAlarmRepository: StorageRepository<ScheduledAlarm> by instance()

    /**
     * Only used for getSoonestAlarmInfo, the source of startTimeLive.
     */
    private val soonestAlarmSource: SoonestAlarmSource by instance()

    /**
     * Supplies the lock-range preference behind selectedZoneIndex.
     */
    private val settingsHub: SettingsHub by instance()

    /**
     * Called for a fresh time on each use, unlike the minute-ticking LiveData; AlarmListRefresher
     * calls it for every scheduled entry.
     */
    val nowProvider: () -> ZonedDateTime by provider()

    /**
     * Current time, ticking each minute; rows are rebound on every change.
     */
    val nowTime: LiveData<ZonedDateTime> by instance(fArg = WakeUpSettingsProvider(ChronoUnit.MINUTES))

    /**
     * The clock the lock time and the countdown are computed from.
     */
    val nowDateTimeLive: LiveData<ZonedDateTime> by instance(fArg = WakeUpSettingsProviderAlt(ChronoUnit.MINUTES))

    /**
     * Starts without a value; until one is set, each merger keeps its build order instead of
     * sorting.
     */
    val sortMethod = MutableLiveData<AlarmListSettings>()

    /**
     * Starts as an empty set, so showLocked maps it to false.
     */
    val selectedAlarms = MutableLiveData<Set<Alarm>>(emptySet())

    /**
     * True while at least one alarm is selected (selection mode).
     */
    val showLocked: LiveData<Boolean> = Transformations.map(selectedAlarms) { !it.isNullOrEmpty() }

    /**
     * Alarms cannot be changed this many minutes before they ring; the minimum value turns the
     * lock off.
     */
    val selectedZoneIndex: LiveData<Int> = settingsHub.ringtoneSetting.safetyLockRangePref.live

    /**
     * The lower end of the lock range; when the preference equals it, liveZonedNow is set to null.
     */
    val unselectedZoneIndex: Int = application.resources.getInteger(R.integer.settings_quit_block_safety_lock_range_min)

    /**
     * Now plus the lock range; null while the lock is off. Alarms ringing before it are locked.
     */
    val liveZonedNow = MediatorLiveData<ZonedDateTime>().apply {
        // On a clock tick the lock time is recomputed with the current range.
        addSource(nowDateTimeLive, SelectedZoneIndexObserver(this, this@AlarmListViewModel))
        // On a range change the lock time is recomputed with the current clock value. Example:
        // clock 07:00 and range 30 give 07:30.
        addSource(selectedZoneIndex, SelectedZoneIndexChangeHandler(this, this@AlarmListViewModel))
    }

    /**
     * Must stay declared after liveZonedNow, which it adds as a source. Each callback below
     * rebuilds part of the current value and writes the whole list back.
     */
    val alarms = MediatorLiveData<List<AlarmListItem>>().apply {
        // A change to the stored alarm set rebuilds the regular and delayed rows.
        addSource(alarmRepository.liveData, AlarmListCombiner(this, this@AlarmListViewModel))
        // A change to the scheduled set rebuilds the snoozed and awake-test rows and refreshes the
        // idle flags of the others.
        addSource(scheduledAlarmRepository.liveData, AlarmListRefresher(this, this@AlarmListViewModel))
        // A new sort order only re-sorts the current rows.
        addSource(sortMethod, AlarmListSettingsApplier(this))
        // A new lock time recomputes each row's isUpcoming.
        addSource(liveZonedNow, AlarmListTimezoneRefresher(this, this@AlarmListViewModel))
    }

    /**
     * Start time of the soonest regular or snoozed alarm.
     */
    val startTimeLive = MediatorLiveData<ZonedDateTime>().apply {
        // Receives the soonest alarm info; the updater writes only its start time.
        addSource(soonestAlarmSource.getSoonestAlarmInfo(), AlarmTestStateUpdater(this))
    }

    /**
     * Time left until the soonest alarm; null when none is set.
     */
    val soonestAlarm = MediatorLiveData<Duration>().apply {
        // The start time changed: recompute against the current clock.
        addSource(startTimeLive, NowDateTimeFromStateUpdater(this, this@AlarmListViewModel))
        // The clock ticked: recompute against the current start time.
        addSource(nowDateTimeLive, NowDateTimeUpdater(this, this@AlarmListViewModel))
    }

    /**
     * Starts false, so the dialog can be offered as soon as the list is non-empty; setting it true
     * hides it.
     */
    val torleRaShown = MutableLiveData(false)

    /**
     * The start-problems dialog is offered once, when the list holds at least one alarm.
     */
    val showTorleRa = MediatorLiveData<Boolean>().apply {
        // Re-evaluated whenever the list changes.
        addSource(alarms, EmptyListStateUpdater(this, this@AlarmListViewModel))
        // A fresh updater is built for each change; the argument is null because the updater
        // ignores it.
        addSource(torleRaShown) { EmptyListStateUpdater(this, this@AlarmListViewModel).invoke(null) }
    }

    /**
     * Stores the alarm with the new enabled state; the scheduler follows the repository.
     */
    fun setAlarmEnabled(alarm: Alarm, enabled: Boolean, nowZonedDateTime: ZonedDateTime) {
        // The old alarm is swapped for the rescheduled copy; the repository's liveData then
        // triggers AlarmListCombiner to rebuild the rows.
        alarmRepository.replace(alarm, alarm.setEnabledAndReschedule(enabled, nowZonedDateTime))
    }

    fun removeAlarm(alarm: Alarm) {
        // Called by DeleteAlarmAction after the swipe dialog is confirmed.
        alarmRepository.remove(alarm)
    }

    /**
     * A row of the list. Only idle rows are listed: a regular alarm that is snoozed or in an awake
     * test is shown by its scheduled entry instead.
     */
    sealed class AlarmListItem {
        /**
         * In AlarmListCombiner this is false when a snoozed or awake-test row holds the same
         * alarm. In AlarmListRefresher it is false when a scheduled entry with a next trigger time
         * holds it.
         */
        abstract val isIdle: Boolean
        /**
         * Computed against liveZonedNow, and always false while liveZonedNow is null.
         */
        abstract val isUpcoming: Boolean

        /**
         * A row whose alarm rings within the lock range cannot be changed.
         */
        val isLocked: Boolean get() = isUpcoming

        /**
         * Built for stored alarms without a start delay. The mergers here never set swiped, and
         * copy keeps its current value.
         */
        data class RegularAlarm(
            val alarm: Alarm,
            override val isIdle: Boolean,
            override val isUpcoming: Boolean,
            val swiped: Boolean = false
        ) : AlarmListItem()

        /**
         * Built for stored alarms whose hasStartDelay is true.
         */
        data class DelayedAlarm(
            val alarm: Alarm,
            override val isIdle: Boolean,
            override val isUpcoming: Boolean
        ) : AlarmListItem()

        /**
         * Built from a scheduled entry without awakeTestState; AlarmListRefresher always sets
         * isIdle true.
         */
        data class SnoozedAlarm(
            val scheduledAlarm: ScheduledAlarm,
            override val isIdle: Boolean,
            override val isUpcoming: Boolean
        ) : AlarmListItem()

        /**
         * Built from a scheduled entry with an awakeTestState. Its fixed flags mean it is never
         * locked.
         */
        data class AwakeTestAlarm(val scheduledAlarm: ScheduledAlarm) : AlarmListItem() {
            override val isIdle: Boolean get() = true
            override val isUpcoming: Boolean get() = false
        }
    }

    /**
     * Sort order of the list (stored as lss_sort_method by SortMethodPreferences).
     */
    enum class AlarmListSettings {
        /**
         * Each order maps to a comparator of Alarm in comparator below.
         */
        TIME, NAME, HOUR;

        /**
         * Wraps the Alarm comparator so that it sorts list rows; the sort key of any row is the
         * alarm it holds.
         */
        fun comparator(): Comparator<Any?> = when (this) {
            TIME -> AlarmItemComparatorFirst(Alarm.alarmTimeAlarmComparator)
            NAME -> AlarmItemComparatorSecond(Alarm.alarmNameAlarmComparator)
            HOUR -> AlarmItemComparatorThird(Alarm.alarmHourAlarmComparator)
        }

        /**
         * Used for TIME: extracts the alarm of each row and compares with the given comparator.
         */
        class AlarmItemComparatorFirst(private val comparator: Comparator<Alarm>) : Comparator<Any?> {
            /**
             * A null or non-row argument fails the cast and throws.
             */
            override fun compare(o1: Any?, o2: Any?): Int = compare(o1 as AlarmListItem, o2 as AlarmListItem)

            private fun compare(item1: AlarmListItem, item2: AlarmListItem): Int {
                // Snoozed and awake-test rows use the alarm inside their scheduled entry, so all
                // kinds interleave on one key.
                val alarm1 = when (item1) {
                    is AlarmListItem.RegularAlarm -> item1.alarm
                    is AlarmListItem.DelayedAlarm -> item1.alarm
                    is AlarmListItem.SnoozedAlarm -> item1.scheduledAlarm.alarm
                    is AlarmListItem.AwakeTestAlarm -> item1.scheduledAlarm.alarm
                }

                val alarm2 = when (item2) {
                    is AlarmListItem.RegularAlarm -> item2.alarm
                    is AlarmListItem.DelayedAlarm -> item2.alarm
                    is AlarmListItem.SnoozedAlarm -> item2.scheduledAlarm.alarm
                    is AlarmListItem.AwakeTestAlarm -> item2.scheduledAlarm.alarm
                }

                // sortedWith is stable, so rows whose alarms compare equal keep their build order.
                return comparator.compare(alarm1, alarm2)
            }
        }

        /**
         * Used for NAME, with the same row-to-alarm extraction as the TIME comparator.
         */
        class AlarmItemComparatorSecond(private val comparator: Comparator<Alarm>) : Comparator<Any?> {
            override fun compare(o1: Any?, o2: Any?): Int = compare(o1 as AlarmListItem, o2 as AlarmListItem)

            private fun compare(item1: AlarmListItem, item2: AlarmListItem): Int {
                val alarm1 = when (item1) {
                    is AlarmListItem.RegularAlarm -> item1.alarm
                    is AlarmListItem.DelayedAlarm -> item1.alarm
                    is AlarmListItem.SnoozedAlarm -> item1.scheduledAlarm.alarm
                    is AlarmListItem.AwakeTestAlarm -> item1.scheduledAlarm.alarm
                }

                val alarm2 = when (item2) {
                    is AlarmListItem.RegularAlarm -> item2.alarm
                    is AlarmListItem.DelayedAlarm -> item2.alarm
                    is AlarmListItem.SnoozedAlarm -> item2.scheduledAlarm.alarm
                    is AlarmListItem.AwakeTestAlarm -> item2.scheduledAlarm.alarm
                }

                return comparator.compare(alarm1, alarm2)
            }
        }

        /**
         * Used for HOUR, with the same row-to-alarm extraction.
         */
        class AlarmItemComparatorThird(private val comparator: Comparator<Alarm>) : Comparator<Any?> {
            override fun compare(o1: Any?, o2: Any?): Int = compare(o1 as AlarmListItem, o2 as AlarmListItem)

            private fun compare(item1: AlarmListItem, item2: AlarmListItem): Int {
                val alarm1 = when (item1) {
                    is AlarmListItem.RegularAlarm -> item1.alarm
                    is AlarmListItem.DelayedAlarm -> item1.alarm
                    is AlarmListItem.SnoozedAlarm -> item1.scheduledAlarm.alarm
                    is AlarmListItem.AwakeTestAlarm -> item1.scheduledAlarm.alarm
                }

                val alarm2 = when (item2) {
                    is AlarmListItem.RegularAlarm -> item2.alarm
                    is AlarmListItem.DelayedAlarm -> item2.alarm
                    is AlarmListItem.SnoozedAlarm -> item2.scheduledAlarm.alarm
                    is AlarmListItem.AwakeTestAlarm -> item2.scheduledAlarm.alarm
                }

                return comparator.compare(alarm1, alarm2)
            }
        }
    }

    /**
     * Runs when the stored alarm set changes.
     */
    class AlarmListCombiner(
        private val target: MediatorLiveData<List<AlarmListItem>>,
        private val viewModel: AlarmListViewModel
    ) : (Set<Alarm>) -> Unit {
        override fun invoke(alarms: Set<Alarm>) {
            // Existing snoozed and awake-test rows are kept from the current list, while regular
            // and delayed rows are rebuilt from the new set.
            val idleSnoozedAlarms = target.value.orEmpty()
                .filterIsInstance<AlarmListItem.SnoozedAlarm>()
            val idleAwakeTestAlarms = target.value.orEmpty()
                .filterIsInstance<AlarmListItem.AwakeTestAlarm>()
            // May be null while the lock is off; then no row is upcoming.
            val zonedNow = viewModel.liveZonedNow.value
            // Example: alarms A and B with A snoozed give one snoozed row, A with isIdle false and
            // B with isIdle true.
            val regularAlarms = alarms.map { alarm ->
                val isIdle = idleSnoozedAlarms.none { it.scheduledAlarm.alarm == alarm }
                        && idleAwakeTestAlarms.none { it.scheduledAlarm.alarm == alarm }
                val isUpcoming = zonedNow != null && alarm.isUpcoming(zonedNow)

                if (alarm.hasStartDelay) AlarmListItem.DelayedAlarm(alarm, isIdle, isUpcoming)
                else AlarmListItem.RegularAlarm(alarm, isIdle, isUpcoming)
            }
            // Kept snoozed rows only get their isUpcoming refreshed; awake-test rows are reused
            // unchanged.
            val snoozedAlarms = idleSnoozedAlarms.map { item ->
                val isUpcoming = zonedNow != null && item.scheduledAlarm.isSnoozeUpcoming(zonedNow)
                item.copy(isUpcoming = isUpcoming)
            }
            // Without a sort order the list is awake-test rows, then snoozed rows, then stored
            // alarms.
            val fullList = idleAwakeTestAlarms + snoozedAlarms + regularAlarms
            target.value = viewModel.sortMethod.value?.let { fullList.sortedWith(it.comparator()) } ?: fullList
        }
    }

    /**
     * Runs when the scheduled set changes; it keeps the regular and delayed rows and replaces the
     * others.
     */
    class AlarmListRefresher(
        private val target: MediatorLiveData<List<AlarmListItem>>,
        private val viewModel: AlarmListViewModel
    ) : (Set<ScheduledAlarm>) -> Unit {
        override fun invoke(scheduledAlarms: Set<ScheduledAlarm>) {
            val regularAlarms = target.value.orEmpty()
                .filterIsInstance<AlarmListItem.RegularAlarm>()
            val delayedAlarms = target.value.orEmpty()
                .filterIsInstance<AlarmListItem.DelayedAlarm>()
            // Entries with no next trigger time from now are dropped and neither listed nor
            // counted against idleness.
            val scheduledOrSnoozedAlarms = scheduledAlarms.filter { alarm ->
                val nowDateTime = viewModel.nowProvider()
                alarm.nextTriggerTime(nowDateTime, viewModel.nowProvider().zone) != null
            }
            // A row stops being idle when a kept entry holds an equal alarm.
            val regularAlarmListItems = regularAlarms.map { item ->
                val isIdle = scheduledOrSnoozedAlarms.firstOrNull { it.alarm == item.alarm } == null

                item.copy(isIdle = isIdle)
            }
            val delayedAlarmListItems = delayedAlarms.map { item ->
                val isIdle = scheduledOrSnoozedAlarms.firstOrNull { it.alarm == item.alarm } == null

                item.copy(isIdle = isIdle)
            }
            val scheduledAlarmListItems = delayedAlarmListItems + regularAlarmListItems

            // An entry in an awake test becomes an awake-test row; any other becomes a snoozed
            // row.
            val awakeTestAlarmListItems = scheduledOrSnoozedAlarms.map { alarm ->
                if (alarm.awakeTestState != null) AlarmListItem.AwakeTestAlarm(alarm)
                else {
                    val isUpcoming = viewModel.liveZonedNow.value.let { sn ->
                        sn != null && alarm.isSnoozeUpcoming(sn)
                    }

                    AlarmListItem.SnoozedAlarm(alarm, isIdle = true, isUpcoming)
                }
            }
            // Unsorted order: scheduled rows first, then delayed, then regular.
            val fullList = awakeTestAlarmListItems + scheduledAlarmListItems
            target.value = viewModel.sortMethod.value?.let { fullList.sortedWith(it.comparator()) } ?: fullList
        }
    }

    class AlarmListSettingsApplier(
        private val target: MediatorLiveData<List<AlarmListItem>>
    ) : (AlarmListSettings) -> Unit {
        override fun invoke(settings: AlarmListSettings) {
            // toSet drops rows equal as data classes before sorting; a null list stays null.
            target.value = target.value?.toSet()?.toList()?.sortedWith(settings.comparator())
        }
    }

    /**
     * Runs when the lock time changes and recomputes only the lock flags.
     */
    class AlarmListTimezoneRefresher(
        private val target: MediatorLiveData<List<AlarmListItem>>,
        private val viewModel: AlarmListViewModel
    ) : (ZonedDateTime?) -> Unit {
        /**
         * zonedNow is the new lock time; both it and the view model's current value must be
         * non-null for a row to be upcoming.
         */
        override fun invoke(zonedNow: ZonedDateTime?) {
            val items = target.value.orEmpty()
            val liveZonedNow = viewModel.liveZonedNow.value

            val newItems = items.map { item ->
                when (item) {
                    is AlarmListItem.RegularAlarm -> {
                        item.copy(
                            isUpcoming = zonedNow != null && liveZonedNow?.let { sn ->
                                item.alarm.isUpcoming(sn)
                            } == true
                        )
                    }
                    is AlarmListItem.DelayedAlarm -> {
                        item.copy(
                            isUpcoming = zonedNow != null && liveZonedNow?.let { sn ->
                                item.alarm.isUpcoming(sn)
                            } == true
                        )
                    }
                    is AlarmListItem.SnoozedAlarm -> {
                        item.copy(
                            isUpcoming = zonedNow != null && liveZonedNow?.let { sn ->
                                item.scheduledAlarm.isSnoozeUpcoming(sn)
                            } == true
                        )
                    }
                    is AlarmListItem.AwakeTestAlarm -> item
                }
            }

            target.value = viewModel.sortMethod.value?.let { newItems.sortedWith(it.comparator()) } ?: newItems
        }
    }

    /**
     * Subclassing TypeReference keeps the full type, here AlarmScheduler, available at runtime.
     */
    class AlarmPreferencesTypeToken : TypeReference<AlarmScheduler>()

    /**
     * Keeps the type argument of AlarmRepository<Alarm>, which a class literal would erase.
     */
    class AlarmRepositoryTypeToken : TypeReference<AlarmRepository<Alarm>>()

    class AlarmSchedulerTypeToken : TypeReference<Json>()

    class AlarmSettingsTypeToken : TypeReference<SoonestAlarmSource>()

    class AlarmStateTypeToken : TypeReference<SettingsHub>()

    /**
     * Copies the soonest alarm's start time into startTimeLive.
     */
    class AlarmTestStateUpdater(
        private val target: MediatorLiveData<ZonedDateTime>
    ) : (SoonestAlarmInfo?) -> Unit {
        override fun invoke(info: SoonestAlarmInfo?) {
            // No info gives a null start time, which makes the countdown null.
            val newTestTime = info?.alarmStartDateTime
            // Writing only on a change keeps soonestAlarm from recomputing on repeated values.
            if (target.value != newTestTime) {
                target.value = newTestTime
            }
        }
    }

    class EmptyListStateUpdater(
        private val target: MediatorLiveData<Boolean>,
        private val viewModel: AlarmListViewModel
    ) : (List<*>?) -> Unit {
        override fun invoke(list: List<*>?) {
            // The list argument is ignored. The state is derived from torleRaShown and alarms.
            val testRunning = viewModel.torleRaShown.value
            // True only when torleRaShown is explicitly false and alarms holds at least one item. A
            // null torleRaShown gives false.
            val isEmptyState = testRunning != null && !testRunning && (viewModel.alarms.value?.size ?: 0) > 0
            // Written on every call, even when unchanged.
            target.value = isEmptyState
        }
    }

    class LiveZonedDateTimeTypeToken : TypeReference<LiveData<ZonedDateTime>>()

    class LiveZonedDateTimeTypeTokenAlt : TypeReference<LiveData<ZonedDateTime>>()

    /**
     * Called when startTimeLive changes; its argument is the start time, not the current time.
     */
    class NowDateTimeFromStateUpdater(
        private val target: MediatorLiveData<Duration>,
        private val viewModel: AlarmListViewModel
    ): (ZonedDateTime?) -> Unit {
        override fun invoke(now: ZonedDateTime?) {
            // The current time comes from nowDateTimeLive, which may still be null.
            AlarmListViewModel.updateDuration(target, now, viewModel.nowDateTimeLive.value)
        }
    }

    /**
     * Called on each clock tick; its argument is the current time.
     */
    class NowDateTimeUpdater(
        private val target: MediatorLiveData<Duration>,
        private val viewModel: AlarmListViewModel
    ): (ZonedDateTime?) -> Unit {
        override fun invoke(now: ZonedDateTime?) {
            AlarmListViewModel.updateDuration(target, viewModel.startTimeLive.value, now)
        }
    }

    class ScheduledAlarmRepositoryTypeToken : TypeReference<StorageRepository<ScheduledAlarm>>()

    /**
     * Called when the lock range preference changes.
     */
    class SelectedZoneIndexChangeHandler(
        private val target: MediatorLiveData<ZonedDateTime>,
        private val viewModel: AlarmListViewModel
    ) : (Int?) -> Unit {
        override fun invoke(zoneIndex: Int?) {
            val zone = viewModel.nowDateTimeLive.value
            // A null range leaves the lock time as it was.
            if (zoneIndex != null) {
                if (zoneIndex == viewModel.unselectedZoneIndex) {
                    target.value = null
                } else {
                    // Example: clock 07:00 and range 15 give 07:15; with no clock value yet the
                    // lock time is null.
                    target.value = zone?.plusMinutes(zoneIndex.toLong())
                }
            }
        }
    }

    /**
     * Called on each clock tick and uses the current lock range.
     */
    class SelectedZoneIndexObserver(
        private val target: MediatorLiveData<ZonedDateTime>,
        private val viewModel: AlarmListViewModel
    ) : (ZonedDateTime?) -> Unit {
        override fun invoke(zone: ZonedDateTime?) {
            // With no range value yet, nothing is written.
            viewModel.selectedZoneIndex.value?.let { zoneIndex ->
                if (zoneIndex == viewModel.unselectedZoneIndex) {
                    target.value = null
                } else {
                    target.value = zone?.plusMinutes(zoneIndex.toLong())
                }
            }
        }
    }

    /**
     * Returns the unit it was built with; passed as the factory argument of nowTime.
     */
    class WakeUpSettingsProvider(
        private val unit: ChronoUnit
    ) : () -> ChronoUnit {
        override fun invoke() = unit
    }

    /**
     * Same as WakeUpSettingsProvider, passed as the factory argument of nowDateTimeLive.
     */
    class WakeUpSettingsProviderAlt(
        private val unit: ChronoUnit
    ) : () -> ChronoUnit {
        override fun invoke() = unit
    }

    class WakeUpSettingsTypeToken : TypeReference<ChronoUnit>()

    class WakeUpSettingsTypeTokenAlt : TypeReference<ChronoUnit>()

    class ZonedDateTimeTypeToken : TypeReference<ZonedDateTime>()

    companion object {
        /**
         * Sets the time from [now] until [startTime], or null when either is unknown.
         */
        fun updateDuration(target: MediatorLiveData<Duration>, startTime: ZonedDateTime?, now: ZonedDateTime?) {
            // Negative when the start time has passed. Example: now 06:00 and start 07:30 give 1
            // hour 30 minutes.
            target.value = if (startTime != null && now != null) Duration.between(now, startTime) else null
        }
    }
}
