/*
 * Turns alarm list entries into RecyclerView rows. Each entry gets one of five view types, and the
 * click, long-click and switch handlers for that type are attached when the holder is created. The
 * owner sets listItems and selectedAlarms, then calls refreshItems. refreshItems wraps each entry
 * in an AlarmItem with its selection flag, diffs the result against the current alarmItems and
 * dispatches the updates. onBindViewHolder fills a row from the entry's alarm: time, AM/PM, status
 * text, repeat days, delay text, lock state and selection look. Each holder also gets an Observer
 * on selectionMode, and those observers are removed when the adapter detaches.
 */
package alarmlist.ui

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.collections.ListDiffCallback
import alarmutil.nextAlarmTimeAfter
import alarmutil.setEnabledAndReschedule
import timeutil.formatTimeUntil
import ui.common.TimeFormats
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.entity.TelroVex
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.WeeklyRepeatingAlarmTime
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.temporal.ChronoField
import java.util.EnumSet

class AlarmListAdapter(private val telroVex: TelroVex) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callbacks assigned by the owner; as lateinit properties, reading any of them before it is
     * assigned throws UninitializedPropertyAccessException.
     */
    lateinit var onItemClick: ((AlarmListViewModel.AlarmListItem) -> Unit)
    lateinit var onAlarmClick: ((Alarm) -> Unit)
    lateinit var onAlarmEnabledChanged: ((Alarm, Boolean) -> Unit)
    lateinit var onAlarmSelectionChanged: ((Alarm, Boolean) -> Unit)
    /**
     * Set only while attached; refreshItems reads it to save and restore the layout manager's
     * state around a diff.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Holds every observer passed to observeForever in onCreateViewHolder, so
     * onDetachedFromRecyclerView can remove them all; observeForever ties them to no lifecycle.
     */
    private val switchStateUpdaters = mutableListOf<Observer<Boolean>>()

    val selectionMode = MutableLiveData<Boolean>()
    /**
     * Rows currently shown; getItemCount and binding read this list, and only refreshItems
     * replaces it.
     */
    var alarmItems: List<AlarmItem> = listOf()
    /**
     * This and selectedAlarms are inputs to refreshItems; assigning them alone does not change any
     * row.
     */
    var listItems: List<AlarmListViewModel.AlarmListItem> = listOf()
    var selectedAlarms: Set<Alarm> = setOf()

    override fun getItemCount(): Int = alarmItems.size

    /**
     * selected can be true only for RegularAlarm entries, because refreshItems computes it for
     * that kind alone.
     */
    data class AlarmItem(val alarm: AlarmListViewModel.AlarmListItem, val selected: Boolean)

    /**
     * The lock check comes first, so a locked RegularAlarm gets type 4, not 0; only type 0
     * receives the edit and selection handlers in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val item = alarmItems[position].alarm
        return when {
            item.isLocked -> 4
            item is AlarmListViewModel.AlarmListItem.RegularAlarm -> 0
            item is AlarmListViewModel.AlarmListItem.SnoozedAlarm -> 1
            item is AlarmListViewModel.AlarmListItem.AwakeTestAlarm -> 2
            item is AlarmListViewModel.AlarmListItem.DelayedAlarm -> 3
            else -> throw NoWhenBranchMatchedException()
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
        switchStateUpdaters.forEach { selectionMode.removeObserver(it) }
        switchStateUpdaters.clear()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as AlarmListItemViewHolder).run {
            val (alarm, selected) = alarmItems[position]
            val alarmLocalTime: LocalTime?
            when {
                (alarm is AlarmListViewModel.AlarmListItem.RegularAlarm || alarm is AlarmListViewModel.AlarmListItem.DelayedAlarm) -> {
                    // The enclosing branch admits only these two kinds, so the throwing else is
                    // never reached from here.
                    val innerAlarm = when (alarm) {
                        is AlarmListViewModel.AlarmListItem.RegularAlarm -> alarm.alarm
                        is AlarmListViewModel.AlarmListItem.DelayedAlarm -> alarm.alarm
                        else -> throw Exception()
                    }
                    // The switch and content alpha are touched only when the recycled row's switch
                    // disagrees with the alarm's enabled flag.
                    if (enableSwitch.isChecked != innerAlarm.enabled) {
                        setContentAlpha(innerAlarm.enabled, false)
                        enableSwitch.isChecked = innerAlarm.enabled
                    }
                    // May be null; then alarmLocalTime is null and the time text is cleared
                    // further down.
                    val nextAlarmTime = innerAlarm.config.time.getNextAlarmTime()
                    alarmLocalTime = nextAlarmTime?.toLocalTime()

                    if (innerAlarm.config.time is WeeklyRepeatingAlarmTime) {
                        val formattedBreakInfo = holidayBreakInfo(
                            time = innerAlarm.config.time,
                            nowZonedDateTime = nowZonedDateTime(),
                            resources = alarmStatusInfo.resources,
                        )
                        // Break text replaces the repeat-day chips only for enabled alarms; a
                        // disabled weekly alarm keeps showing its days.
                        if (formattedBreakInfo?.takeIf { innerAlarm.enabled } != null) {
                            alarmStatusInfo.text = formattedBreakInfo
                            repeatDaysRecycler.visibility = View.GONE
                            alarmStatusInfo.visibility = View.VISIBLE
                        } else {
                            // EnumSet.copyOf throws IllegalArgumentException on an empty
                            // collection that is not an EnumSet, hence noneOf for an empty
                            // daysOfWeek.
                            daysAdapter.setSelection(
                                selection = (innerAlarm.config.time as WeeklyRepeatingAlarmTime).daysOfWeek.let { daysOfWeek ->
                                    if (daysOfWeek.isEmpty()) EnumSet.noneOf(DayOfWeek::class.java)
                                    else EnumSet.copyOf(daysOfWeek)
                                },
                            )
                            alarmStatusInfo.text = null
                            repeatDaysRecycler.visibility = View.VISIBLE
                            alarmStatusInfo.visibility = View.GONE
                        }
                    } else {
                        val formattedBreakInfo = holidayBreakInfo(
                            time = innerAlarm.config.time,
                            nowZonedDateTime = nowZonedDateTime(),
                            resources = alarmStatusInfo.resources,
                        )
                        // For non-weekly times, break text wins; otherwise the status shows the
                        // time until nextAlarmTime, or nothing when that is null.
                        if (formattedBreakInfo != null) {
                            alarmStatusInfo.text = formattedBreakInfo
                        } else {
                            alarmStatusInfo.text = nextAlarmTime?.let { zonedDateTime ->
                                context.resources.formatTimeUntil(
                                    nowZonedDateTime(),
                                    zonedDateTime,
                                    settings.vibrationSetting.displayExactDatesPref.value
                                )
                            }
                        }
                        repeatDaysRecycler.visibility = View.GONE
                        alarmStatusInfo.visibility = View.VISIBLE
                    }

                    // The delay line shows only when the time has a startDelay and the alarm is
                    // enabled; it prints the next time from getUnmodifiedNextAlarmTime.
                    val delayTime = innerAlarm.config.time.takeIf { it.startDelay != null }
                    // TODO for not enabled alarm there is also calculated time to next occurrence
                    val alarmDelayInfo = delayTime?.getUnmodifiedNextAlarmTime(nowZonedDateTime())?.toLocalTime()?.let {
                        TimeFormats.timeFormatter(settings.vibrationSetting.timeFormatPref.value, withAmPmIndicator = true).format(it)?.let { formattedTime ->
                            alarmDelayView.resources.getString(
                                R.string.alarm_list_status_delayed,
                                formattedTime,
                            )
                        }
                    }?.takeIf { innerAlarm.enabled }
                    if (alarmDelayInfo != null) {
                        alarmDelayView.text = alarmDelayInfo
                        alarmDelayView.visibility = View.VISIBLE
                    } else {
                        alarmDelayView.visibility = View.GONE
                    }

                    // Binding writes to alarmsRepository here, replacing the stored alarm with a
                    // disabled, rescheduled copy.
                    if (innerAlarm.enabled && innerAlarm.nextAlarmTimeAfter(nowZonedDateTime()) == null) {
                        // an enabled alarm that will never trigger again gets disabled
                        alarmsRepository.replace(innerAlarm, innerAlarm.setEnabledAndReschedule(enabled = false, nowZonedDateTime = nowZonedDateTime()))
                    }
                }
                // Snoozed rows always show full alpha and a checked switch. The big time is the
                // snooze trigger, while the status names the original trigger time.
                alarm is AlarmListViewModel.AlarmListItem.SnoozedAlarm -> {
                    setContentAlpha(true, false)
                    enableSwitch.isChecked = true

                    alarmLocalTime = alarm.scheduledAlarm.snoozeState?.nextAlarmTriggerInstant?.let { instant ->
                        val offset = nowZonedDateTime().zone.rules.getOffset(instant)
                        LocalDateTime.ofEpochSecond(instant.epochSecond, instant.nano, offset).toLocalTime()
                    }
                    alarmStatusInfo.text = alarm.scheduledAlarm.snoozeState?.alarmOriginalTriggerTime?.let { alarmOriginalTriggerTime ->
                        TimeFormats.timeFormatter(settings.vibrationSetting.timeFormatPref.value, withAmPmIndicator = true)
                            .format(alarmOriginalTriggerTime)?.let { formattedTime ->
                                context.resources.getString(R.string.alarm_list_status_snoozed, formattedTime)
                            }
                    }

                    repeatDaysRecycler.visibility = View.GONE
                    alarmStatusInfo.visibility = View.VISIBLE
                    alarmDelayView.visibility = View.GONE
                }
                // Awake-test rows, like snoozed ones, always look enabled and show the original
                // trigger time with a fixed status string.
                alarm is AlarmListViewModel.AlarmListItem.AwakeTestAlarm -> {
                    setContentAlpha(true, false)
                    enableSwitch.visibility = View.VISIBLE
                    enableSwitch.isChecked = true

                    alarmLocalTime = alarm.scheduledAlarm.awakeTestState?.alarmOriginalTriggerLocalTime
                    alarmStatusInfo.text = context.resources.getString(R.string.alarm_list_status_awake_test)

                    repeatDaysRecycler.visibility = View.GONE
                    alarmStatusInfo.visibility = View.VISIBLE
                    alarmDelayView.visibility = View.GONE
                    lockGraphic.visibility = View.GONE
                }
                else -> throw NoWhenBranchMatchedException()
            }

            // Runs after every branch, so lock state overrides the switch visibility set above,
            // including the AwakeTestAlarm branch's VISIBLE.
            if (alarm.isLocked) {
                lockGraphic.visibility = View.VISIBLE
                enableSwitch.visibility = View.GONE
            } else {
                lockGraphic.visibility = View.GONE
                enableSwitch.visibility = View.VISIBLE
            }

            titleView.text = when {
                alarm is AlarmListViewModel.AlarmListItem.RegularAlarm -> alarm.alarm.config.name
                alarm is AlarmListViewModel.AlarmListItem.DelayedAlarm -> alarm.alarm.config.name
                // Snoozed and awake-test items take the name of the Alarm they wrap.
                alarm is AlarmListViewModel.AlarmListItem.SnoozedAlarm -> alarm.scheduledAlarm.alarm.config.name
                alarm is AlarmListViewModel.AlarmListItem.AwakeTestAlarm -> alarm.scheduledAlarm.alarm.config.name
                else -> null
            }

            alarmTimeView.text = alarmLocalTime?.let {
                TimeFormats.timeFormatter(settings.vibrationSetting.timeFormatPref.value, withAmPmIndicator = false).format(it)
            }

            // AMPM_OF_DAY is 0 before noon and 1 from noon on; for example, 13:30 gives 1, so PM
            // gets the medium font and is activated. A null time matches neither branch.
            when (alarmLocalTime?.get(ChronoField.AMPM_OF_DAY)) {
                0 -> {
                    amIndicator.typeface = mediumFont.value
                    pmIndicator.typeface = lightFont.value
                    amIndicator.isActivated = true
                    pmIndicator.isActivated = false
                }
                1 -> {
                    amIndicator.typeface = lightFont.value
                    pmIndicator.typeface = mediumFont.value
                    amIndicator.isActivated = false
                    pmIndicator.isActivated = true
                }
            }
            // All four kinds wrap an Alarm, so task chips are set for every row type.
            val innerAlarm = when (alarm) {
                is AlarmListViewModel.AlarmListItem.RegularAlarm -> alarm.alarm
                is AlarmListViewModel.AlarmListItem.DelayedAlarm -> alarm.alarm
                is AlarmListViewModel.AlarmListItem.AwakeTestAlarm -> alarm.scheduledAlarm.alarm
                is AlarmListViewModel.AlarmListItem.SnoozedAlarm -> alarm.scheduledAlarm.alarm
                else -> null
            }
            if (innerAlarm != null) {
                taskAdapter.setSelection(selection = innerAlarm.config.taskConfig.taskTypes)
            }
            // A selected row replaces the time, AM/PM and time-details tap area with
            // selectedIndicator.
            itemView.isSelected = selected
            if (selected) {
                selectedIndicator.visibility = View.VISIBLE
                setAmPmVisibility(View.GONE)
                alarmTimeView.visibility = View.GONE
                timeDetailsClickableArea.visibility = View.GONE
            } else {
                selectedIndicator.visibility = View.GONE
                setAmPmVisibility(View.VISIBLE)
                alarmTimeView.visibility = View.VISIBLE
                timeDetailsClickableArea.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = AlarmListItemViewHolder(parent, telroVex)

        // Type 0 gets selection start, long-click, time-details and enable-switch handlers. Types
        // 1–4 only open details on click, and those other handlers are set to null.
        when (viewType) {
            0 -> {
                holder.run {
                    // One predicate instance serves both the switch's change hook and the
                    // long-click listener.
                    val startPredicate = SelectionStartPredicate(this@AlarmListAdapter)
                    onCheckedChange = startPredicate
                    val longClickListener = LongClickListener(startPredicate, this)
                    itemView.setOnLongClickListener(longClickListener)
                    enableSwitch.setOnLongClickListener(longClickListener)
                    timeDetailsClickableArea.setOnLongClickListener(longClickListener)

                    val alarmClickHandler = AlarmClickHandler(this@AlarmListAdapter)
                    onItemClick = alarmClickHandler

                    val clickListener = MultiClickListener(0, alarmClickHandler, this)
                    itemView.setOnClickListener(clickListener)
                    overlayClickableArea.setOnClickListener(clickListener)
                    val alarmLongClickHandler = AlarmLongClickHandler(this@AlarmListAdapter)
                    onItemLongClick = alarmLongClickHandler
                    timeDetailsClickableArea.setOnClickListener(ButtonClickListener(1, alarmLongClickHandler, this))
                    onAlarmEnabledChanged = AlarmCheckedHandler(this@AlarmListAdapter)
                }
            }
            1, 2, 3, 4 -> {
                holder.run {
                    onCheckedChange = null

                    val alarmDetailsClickHandler = AlarmDetailsClickHandler(this@AlarmListAdapter)
                    onItemClick = alarmDetailsClickHandler
                    val clickListener = MultiClickListener(0, alarmDetailsClickHandler, this)
                    itemView.setOnClickListener(clickListener)
                    overlayClickableArea.setOnClickListener(clickListener)

                    onItemLongClick = null
                    timeDetailsClickableArea.setOnClickListener(null)
                    onAlarmEnabledChanged = null
                }
            }
        }

        // Each holder gets its own observer for the adapter's lifetime on a RecyclerView;
        // observeForever also delivers the current selectionMode value right away if one is set.
        val switchStateUpdater = Observer(SwitchStateUpdater(holder, viewType))
        switchStateUpdaters.add(switchStateUpdater)
        selectionMode.observeForever(switchStateUpdater)

        return holder
    }

    /**
     * Recomputes alarmItems from listItems and selectedAlarms and animates the difference.
     */
    fun refreshItems() {
        // Restoring the saved state afterwards keeps the dispatched inserts and removals from
        // moving the scroll position.
        @SuppressLint("RestrictedApi")
        val layoutManagerState = recyclerView?.layoutManager?.onSaveInstanceState()

        // A Delayed, Snoozed or AwakeTest entry is never marked selected, even if its Alarm is in
        // selectedAlarms.
        val newAlarmItems = listItems.map { item ->
            AlarmItem(item, (item as? AlarmListViewModel.AlarmListItem.RegularAlarm)?.let { selectedAlarms.contains(it.alarm) } ?: false)
        }
        // The diff is taken against the old alarmItems, so the assignment must come after
        // calculateDiff.
        DiffUtil.calculateDiff(AlarmItemDiffCallback(alarmItems, newAlarmItems)).dispatchUpdatesTo(this)
        alarmItems = newAlarmItems

        if (layoutManagerState != null) {
            recyclerView?.layoutManager?.onRestoreInstanceState(layoutManagerState)
        }
    }

    internal class AlarmItemDiffCallback(
        old: List<AlarmItem>,
        new: List<AlarmItem>,
    ) : ListDiffCallback<AlarmItem>(old, new) {
        /**
         * Identity is full data-class equality of AlarmItem, so a selection change or any change
         * in the wrapped entry makes the diff treat the row as removed and inserted rather than
         * changed.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // The elvis chain unwraps whichever of the four kinds the entry is to reach its Alarm;
            // the same is done for the new entry.
            val oldAlarm = oldList[oldItemPosition].alarm.let { old ->
                (old as? AlarmListViewModel.AlarmListItem.RegularAlarm)?.alarm
                    ?: (old as? AlarmListViewModel.AlarmListItem.DelayedAlarm)?.alarm
                    ?: (old as? AlarmListViewModel.AlarmListItem.SnoozedAlarm)?.scheduledAlarm?.alarm
                    ?: (old as? AlarmListViewModel.AlarmListItem.AwakeTestAlarm)?.scheduledAlarm?.alarm
            }
            val newAlarm = newList[newItemPosition].alarm.let { new ->
                (new as? AlarmListViewModel.AlarmListItem.RegularAlarm)?.alarm
                    ?: (new as? AlarmListViewModel.AlarmListItem.DelayedAlarm)?.alarm
                    ?: (new as? AlarmListViewModel.AlarmListItem.SnoozedAlarm)?.scheduledAlarm?.alarm
                    ?: (new as? AlarmListViewModel.AlarmListItem.AwakeTestAlarm)?.scheduledAlarm?.alarm
            }
            // Only config is compared, so two alarms with equal config but, for example, different
            // enabled flags count as the same contents.
            return oldAlarm!!.config == newAlarm!!.config
        }

    }

}
