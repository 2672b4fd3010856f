/*
 * Shows the alarm list screen. It fills a RecyclerView from AlarmListViewModel, keeps a "soonest
 * alarm" label current, and routes taps, swipes and selection changes to dialogs, a time picker
 * and the view model. Several calls must happen in order. attachTo must come before onViewCreated,
 * and onAttach fills the activity-scoped view models that onViewCreated then wires up. binding is
 * non-null only between onCreateView and onDestroyView. The adapter lives as long as the fragment,
 * so every new view gets the same adapter instance and fresh callbacks. showLocked switches the
 * screen between normal mode and selection mode: the swipe helper, the bottom-bar menu, the button
 * and the adapter's selectionMode all follow it.
 */
package alarmlist.ui

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewbinding.ViewBindings
import app.alarm.ui.AlarmNavViewModel
import app.alarm.ui.Dismissable
import app.bottombar.BottomBarAttachable
import app.bottombar.BottomBarViews
import app.extensions.appCompatActivity
import app.holiday.NewBreakViewModel
import app.logging.core.LoggerHolder
import app.menu.AlarmListMenuItemListener
import app.results.TimePickerResultObserver
import ui.strings.SoonestAlarmText
import torlera.TorleRaDialog
import priririo.TaskSetupViewModel
import timepicker.TimePickerDialogFragment
import timepicker.TimePickerViewModel
import app.ui.view.styleSnackbar
import app.ui.view.ConfirmationDialog
import app.ui.view.ViewProvider
import app.util.keepActive
import com.google.android.material.snackbar.Snackbar
import com.velvatro.alarmclock.R
import com.velvatro.alarmclock.databinding.FragmentAlarmListBinding
import app.zenritia.SortMethodStore
import app.fenviria.TelroVexHolder
import com.belmenix.icantwakeup.model.entity.TelroVex
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.OneShotLocalAlarmTime
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.OneShotZonedAlarmTime
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.WeeklyRepeatingAlarmTime
import app.prefs.SettingsHub
import app.prefs.TimeFormat
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.provider
import org.threeten.bp.ZonedDateTime
import storage.DataFile
import briralio.ScreenObserver

class AlarmListFragment : Fragment(), BottomBarAttachable, DIAware,
    Dismissable {

    /**
     * Returns true only while showLocked is true, and in that case it also empties the selection
     * as a side effect. A null showLocked counts as false, and then the selection is left as it
     * was.
     */
    override fun isDismissable(): Boolean = alarmListViewModel.let { vm ->
        if (vm.showLocked.value == true) {
            vm.selectedAlarms.value = emptySet()
            true
        } else false
    }

    /**
     * Bindings come from the nearest Kodein container found through the fragment's context chain.
     */
    override val di: DI by closestDI()

    val settings: SettingsHub by instance()

    /**
     * A provider rather than an instance, so each call yields a new ZonedDateTime and an enabled
     * toggle uses the time of the tap.
     */
    private val nowZonedDateTime: () -> ZonedDateTime by provider()

    val alarmListSettingsStorage: SortMethodStore by instance()

    private val telroVexManager: TelroVexHolder by instance()

    /**
     * Built on first use. Its size comes from the value that sizeLiveData holds at that moment,
     * after keepActive is called on it with an empty block. If the value is null, the default is
     * used and an error is logged. The size stays fixed for this adapter, which outlives view
     * recreation.
     */
    private val adapter: AlarmListAdapter by lazy {
        telroVexManager.sizeLiveData.let { sizeLiveData ->
            sizeLiveData.keepActive {}
            val size = sizeLiveData.value ?: TelroVex._DEFAULT.also {
                LoggerHolder.logger.error("app.AlarmListF", "TelroVex unavailable", null)
            }
            AlarmListAdapter(size)
        }
    }

    /**
     * Lazy because Fragment.resources needs an attached context, so reading it while the fragment
     * is being constructed would throw.
     */
    private val durationFormatter: SoonestAlarmText by lazy {
        SoonestAlarmText(resources)
    }

    /**
     * Created once with the fragment. The showLocked observer attaches it to the recycler or
     * detaches it, so swipes work only outside selection mode.
     */
    private val swipeHelper = ItemTouchHelper(
        SwipeToDeleteCallback().apply {
            onSwiped = this@AlarmListFragment::handleAlarmSwiped
        }
    )

    /**
     * This and the other lateinit view models below are set in onAttach and must not be read
     * earlier.
     */
    lateinit var navigationViewModel: AlarmNavViewModel

    lateinit var alarmListViewModel: AlarmListViewModel

    lateinit var activityViewModel: TaskSetupViewModel

    lateinit var holidayBreakConsumerViewModel: NewBreakViewModel

    lateinit var timePickerResultViewModel: TimePickerViewModel

    /**
     * Observers below use binding!! safely only because they are tied to viewLifecycleOwner and
     * stop before onDestroyView clears this.
     */
    var binding: FragmentAlarmListBinding? = null

    /**
     * Set by attachTo; it must be set before onViewCreated and onResume read it, or lateinit
     * access throws.
     */
    lateinit var bottomBarOwner: BottomBarViews

    override fun attachTo(views: BottomBarViews) {
        bottomBarOwner = views
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Scoped to the activity, so these instances are shared with other fragments of the same
        // activity and survive configuration changes.
        navigationViewModel = this
            .requireActivity()
            .let { activity -> ViewModelProvider(activity) }
            .get(AlarmNavViewModel::class.java)

        alarmListViewModel = this
            .requireActivity()
            .let { activity -> ViewModelProvider(activity) }
            .get(AlarmListViewModel::class.java)

        activityViewModel = this
            .requireActivity()
            .let { activity -> ViewModelProvider(activity) }
            .get(TaskSetupViewModel::class.java)

        holidayBreakConsumerViewModel = this
            .requireActivity()
            .let { activity -> ViewModelProvider(activity) }
            .get(NewBreakViewModel::class.java)

        timePickerResultViewModel = this
            .requireActivity()
            .let { activity -> ViewModelProvider(activity) }
            .get(TimePickerViewModel::class.java)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Binds the three required children by hand. missingId always holds the ID currently being
        // checked, so the exception names the first child that is absent. The root must be a
        // LinearLayout, or the cast throws.
        val view = inflater.inflate(R.layout.fragment_alarm_list, container, false)
        var missingId = R.id.alarmsRecycler
        val alarmsRecycler = ViewBindings.findChildViewById<RecyclerView>(view, R.id.alarmsRecycler)
        if (alarmsRecycler != null) {
            missingId = R.id.nextAlarmLabel
            val nextAlarmLabel = ViewBindings.findChildViewById<TextView>(view, R.id.nextAlarmLabel)
            if (nextAlarmLabel != null) {
                missingId = R.id.toolbar
                val toolbar = ViewBindings.findChildViewById<Toolbar>(view, R.id.toolbar)
                if (toolbar != null) {
                    val root = view as LinearLayout
                    binding = FragmentAlarmListBinding(root, alarmsRecycler, nextAlarmLabel, toolbar)
                    return root
                }
            }
        }
        // getResourceName returns the full "package:type/name" form, which gives the error message
        // the exact resource.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter lets it remove its row observers.
        binding?.alarmsRecycler?.adapter = null
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Posted so the bar is shown after the current frame's pending work rather than during
        // resume.
        bottomBarOwner.getHidingAppBar().apply { post(PostRunnable(this, 0)) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (binding!!.alarmsRecycler).run {
            // Turning off change animations makes rows rebound by refreshItems or
            // notifyDataSetChanged update in place instead of cross-fading.
            layoutManager = LinearLayoutManager(context)
            adapter = this@AlarmListFragment.adapter
            (itemAnimator as? SimpleItemAnimator)
                ?.supportsChangeAnimations = false
        }

        // If appCompatActivity() returns null, the toolbar is not installed as the action bar and
        // nothing else fails.
        appCompatActivity()?.setSupportActionBar(binding!!.toolbar)

        // The bottom bar is shared across screens, so its menu, click listener and navigation icon
        // are replaced each time this view is created.
        bottomBarOwner.getHidingAppBar().apply {
            replaceMenu(R.menu.sort_alarms)
            setOnMenuItemClickListener(AlarmListMenuItemListener(this@AlarmListFragment))
            setNavigationIcon(R.drawable.ic_menu)

            post(PostRunnable(this, 1))
        }
        bottomBarOwner.getFloatingActionButton().apply {
            setImageDrawable(
                AppCompatResources.getDrawable(
                    context,
                    R.drawable.ic_add_black_24dp
                )
            )
            // The editor's save leaves the shared button disabled.
            post(EnableButtonRunnable(this, 0))
            setOnClickListener(ButtonClickListener(0, this, this@AlarmListFragment))

            hide()
            show()
            post { show() }
        }

        alarmListViewModel.run {
            // With showLocked true, the swipe helper is detached, the button is hidden and the
            // manage menu is shown. With false, all three are reversed. The adapter gets the same
            // flag as selectionMode.
            showLocked.observe({ viewLifecycleOwner.lifecycle }) { enabled ->
                val recycler = binding!!.alarmsRecycler
                // ItemTouchHelper ignores a repeated attach to the same recycler, and attaching to
                // null removes its swipe handling.
                swipeHelper.attachToRecyclerView(if (enabled) null else recycler)
                bottomBarOwner.apply {
                    if (enabled) {
                        getFloatingActionButton().hide()
                        getHidingAppBar().replaceMenu(R.menu.manage_alarms)
                    } else {
                        getHidingAppBar().replaceMenu(R.menu.sort_alarms)
                        getFloatingActionButton().show()
                    }
                }
                adapter.run {
                    selectionMode.value = enabled
                }
            }

            // listItems is set to a new filtered list on each update, never the view model's own
            // list. handleAlarmSwiped indexes into this copy by adapter position.
            alarms.observe({ viewLifecycleOwner.lifecycle }) {
                adapter.run {
                    // Only idle items are listed; a snoozed or tested alarm shows as its scheduled entry.
                    listItems = it
                        .filter { item -> item.isIdle }
                        .toMutableList()
                    refreshItems()
                }
            }

            // The set is handed over as is. AlarmSelectionFunction always publishes a new set
            // object, so the adapter's reference is never mutated afterwards.
            selectedAlarms.observe({ viewLifecycleOwner.lifecycle }) {
                adapter.run {
                    selectedAlarms = it
                    refreshItems()
                }
            }

            // A null duration means no alarm is scheduled. Otherwise the text is built from whole
            // days, hours and minutes, each prefixed by a space and pluralized.
            soonestAlarm.observe({ viewLifecycleOwner.lifecycle }) { duration ->
                val label = binding!!.nextAlarmLabel
                val formatter = durationFormatter
                label.text = if (duration == null) {
                    formatter.soonestAlarmNoAlarm
                } else {
                    val seconds = duration.seconds
                    val totalMinutes = seconds / 60L
                    // Under 60 seconds all units are zero, so the "less than one minute" text is
                    // shown instead.
                    if (totalMinutes == 0L) {
                        formatter.soonestAlarmMain + " " + formatter.soonestAlarmLessThanMinute
                    } else {
                        // Example: 90061 seconds gives days 1, hours 90061/3600 = 25 % 24 = 1, and
                        // minutes 1501 % 60 = 1, so the text reads one day, one hour, one minute.
                        var days = seconds / 86400L
                        var hours = seconds / 3600L % 24
                        var minutes = totalMinutes % 60
                        if (minutes == 60L && hours != 0L) {
                            hours += 1L
                            minutes = 0L
                        }
                        if (hours == 24L && days != 0L) {
                            days += 1L
                            hours = 0L
                        }
                        // A whole day is shown as 24 hours and a whole hour as 60 minutes
                        var shownHours = 24L
                        // Example: 86400 seconds gives days 1 and hours 0, so days becomes 0 and
                        // shownHours 24, and "24 hours" is shown. For 3600 seconds, shownHours 1
                        // with minutes 0 becomes shownMinutes 60.
                        if (days == 1L && hours == 0L) {
                            days = 0L
                        } else {
                            shownHours = hours
                        }
                        var shownMinutes = 60L
                        if (shownHours == 1L && minutes == 0L) {
                            shownHours = 0L
                        } else {
                            shownMinutes = minutes
                        }
                        // Each count is passed to getQuantityString as both the quantity and the
                        // format argument, so the plural form and the number shown always agree.
                        val builder = StringBuilder(formatter.soonestAlarmMain)
                        if (days > 0L) {
                            val count = days.toInt()
                            builder.append(" ")
                            builder.append(
                                formatter.resources.getQuantityString(R.plurals.unit_day, count, count)
                            )
                        }
                        if (shownHours > 0L) {
                            val count = shownHours.toInt()
                            builder.append(" ")
                            builder.append(
                                formatter.resources.getQuantityString(R.plurals.unit_hour, count, count)
                            )
                        }
                        if (shownMinutes > 0L) {
                            val count = shownMinutes.toInt()
                            builder.append(" ")
                            builder.append(
                                formatter.resources.getQuantityString(R.plurals.unit_minute, count, count)
                            )
                        }
                        // soonestAlarmMainEnd is appended with no separating space.
                        builder.append(formatter.soonestAlarmMainEnd).toString()
                    }
                }
            }

            // torleRaShown is set to true before the problem check, so it is marked even when no
            // dialog appears. The dialog opens only if the problem list is non-empty and the
            // activity is not finishing. Any exception from building or showing it is logged and
            // not rethrown.
            showTorleRa.observe({ viewLifecycleOwner.lifecycle }) { show ->
                if (show) {
                    torleRaShown.value = true
                    val activity = requireActivity()
                    // Kodein resolves SharedPreferences through a binding that takes a DataFile
                    // argument, and here it is keyed by LOCAL_DATA.
                    val preferences = this@AlarmListFragment.direct
                        .instance<DataFile, SharedPreferences>(arg = DataFile.LOCAL_DATA)
                    TorleRaDialog.getProblems(activity, preferences, false)
                        .takeIf { it.isNotEmpty() }
                        ?.let { problems ->
                            try {
                                val dialog = TorleRaDialog(activity, problems, false)
                                if (!activity.isFinishing) dialog.show()
                            } catch (e: Exception) {
                                LoggerHolder.logger.error(
                                    TorleRaDialog.TAG,
                                    "ERROR",
                                    e
                                )
                            }
                        }
                }
            }
        }

        // The stored sort method is pushed into the view model each time the view is created.
        alarmListViewModel.sortMethod.value =
            alarmListSettingsStorage.getSortMethod()

        // These callbacks are reassigned on every onViewCreated. The adapter survives view
        // recreation, so this replaces the handlers set for the previous view.
        adapter.onAlarmSelectionChanged = AlarmSelectionFunction(alarmListViewModel)
        adapter.onAlarmEnabledChanged = { alarm, enabled ->
            LoggerHolder.logger.debug("app.AlarmListF", "onAlarmEnabledChanged ${alarm.idInfo} $enabled", null)
            alarmListViewModel.setAlarmEnabled(alarm, enabled, nowZonedDateTime())
        }
        // Locked items are checked first, whatever their type. An unlocked item that matches none
        // of the four branches does nothing.
        adapter.onItemClick = { item ->
            when {
                // The snackbar appears only when the activity implements ViewProvider and exposes
                // a non-null view. The message is filled with the current safetyLockRangePref
                // value.
                item.isLocked -> {
                    (activity as? ViewProvider)?.view?.let { snackbarView ->
                        val message = requireContext().getString(
                            R.string.alarm_list_status_locked_edit_blocked,
                            settings.ringtoneSetting.safetyLockRangePref.read()
                        )
                        Snackbar.make(snackbarView, message, Snackbar.LENGTH_SHORT).apply {
                            styleSnackbar(this)
                            show()
                        }
                    }
                }
                item is AlarmListViewModel.AlarmListItem.RegularAlarm ->
                    navigationViewModel.navigator.showAlarm(item.alarm)
                // The message depends on snoozeBlockPref, but the OK action is the same
                // SnoozedAlarmDialogAction in both cases. The two branches below follow the same
                // pattern.
                item is AlarmListViewModel.AlarmListItem.SnoozedAlarm ->
                    ConfirmationDialog(requireContext()).apply {
                        if (settings.vibrationSetting.snoozeBlockPref.value) {
                            setMessage(R.string.alarm_list_status_snoozed_edit_blocked)
                        } else {
                            setMessage(R.string.alarm_list_status_snoozed_remove)
                        }
                        setPositiveText(R.string.label_ok)
                        setNegativeText(R.string.label_cancel)
                        isWarning = true
                        onPositiveClick = SnoozedAlarmDialogAction(this@AlarmListFragment, this, item)
                        show()
                    }
                item is AlarmListViewModel.AlarmListItem.AwakeTestAlarm ->
                    ConfirmationDialog(requireContext()).apply {
                        if (settings.vibrationSetting.awakeTestBlockPref.value) {
                            setMessage(R.string.alarm_list_status_awake_test_edit_blocked)
                        } else {
                            setMessage(R.string.alarm_list_status_awake_test_remove)
                        }
                        setPositiveText(R.string.label_ok)
                        setNegativeText(R.string.label_cancel)
                        isWarning = true
                        onPositiveClick = AwakeTestAlarmDialogAction(this@AlarmListFragment, this, item)
                        show()
                    }
                item is AlarmListViewModel.AlarmListItem.DelayedAlarm ->
                    ConfirmationDialog(requireContext()).apply {
                        if (settings.vibrationSetting.delayBlockPref.value) {
                            setMessage(R.string.alarm_list_status_delayed_edit_blocked)
                        } else {
                            setMessage(R.string.alarm_list_status_delayed_remove)
                        }
                        setPositiveText(R.string.label_ok)
                        setNegativeText(R.string.label_cancel)
                        isWarning = true
                        onPositiveClick = DelayedAlarmDialogAction(this@AlarmListFragment, this, item)
                        show()
                    }
            }
        }
        // Opens the time picker preset to the alarm's local time, taken from whichever of the
        // three time types the alarm uses. Any other type throws. The picker gets alarm.copy()
        // rather than the alarm itself, and its result comes back through
        // timePickerResultViewModel.
        adapter.onAlarmClick = { alarm ->
            val time = alarm.config.time
            val localTime = when (time) {
                is WeeklyRepeatingAlarmTime -> time.time
                is OneShotZonedAlarmTime -> time.alarmTime.toLocalTime()
                is OneShotLocalAlarmTime -> time.alarmTime.toLocalTime()
                else -> throw UnsupportedOperationException("AlarmTime type not dupported")
            }
            val is24Hour = settings.vibrationSetting.timeFormatPref.value == TimeFormat._24H
            TimePickerDialogFragment.newInstance(
                localTime.hour,
                localTime.minute,
                is24Hour,
                alarm.copy()
            ).show(requireFragmentManager(), null)
        }

        // A change of time format rebinds every row, so displayed times switch between 12-hour and
        // 24-hour at once.
        settings.vibrationSetting.timeFormatPref.live.observe({ viewLifecycleOwner.lifecycle }) {
            adapter.notifyDataSetChanged()
        }

        holidayBreakConsumerViewModel.actions.observe(viewLifecycleOwner, ScreenObserver(this, 1))

        // Each nowTime update rebinds every row, so any time shown relative to now stays current.
        alarmListViewModel.nowTime.observe({ viewLifecycleOwner.lifecycle }) {
            adapter.notifyDataSetChanged()
        }

        timePickerResultViewModel.results.observe(viewLifecycleOwner, TimePickerResultObserver(this))
    }

    /**
     * adapterPosition is -1 while the holder is being removed, and that case yields a null item
     * and no dialog. Only a RegularAlarm not already marked swiped asks for confirmation.
     */
    private fun handleAlarmSwiped(viewHolder: RecyclerView.ViewHolder) {
        val position = viewHolder.adapterPosition
        val item = if (position >= 0) adapter
            .listItems
            .getOrNull(position)
        else null
        if (item is AlarmListViewModel.AlarmListItem.RegularAlarm && !item.swiped) {
            // Quantity 1 is passed both to choose the plural and as its format argument, because a
            // swipe deletes exactly one alarm.
            val title = resources
                .getQuantityString(
                    R.plurals.delete_alarm_dialog_title,
                    1,
                    1
                )
            showConfirmationDialog(
                title = title,
                positiveAction = DeleteAlarmAction(this, item)
            )
        }
    }

    /**
     * Shows a generic OK/Cancel dialog. Cancel is a no-op, so any undo after a cancelled swipe has
     * to come from elsewhere.
     */
    fun showConfirmationDialog(
        title: String,
        positiveAction: () -> Unit
    ) {
        ConfirmationDialog(requireContext()).apply {
            this.title = title
            setPositiveText(R.string.label_ok)
            setNegativeText(R.string.label_cancel)
            onPositiveClick = positiveAction
            onNegativeClick = {}
            show()
        }
    }

    /**
     * Adds the alarm to the selection or removes it, using a copy of the current set, where null
     * counts as empty. The new set is published only when membership actually changes, so
     * selecting an alarm that is already selected triggers no observer. Membership relies on
     * Alarm's equals and hashCode.
     */
    private class AlarmSelectionFunction(
        private val vm: AlarmListViewModel
    ) : (Alarm, Boolean) -> Unit {
        override fun invoke(alarm: Alarm, select: Boolean) {
            vm.selectedAlarms.run {
                (value ?: emptySet())
                    .toMutableSet()
                    .apply {
                        if (select && !contains(alarm)) {
                            add(alarm)
                            vm.selectedAlarms.value = this
                        } else if (!select && contains(alarm)) {
                            remove(alarm)
                            vm.selectedAlarms.value = this
                        }
                    }
            }
        }
    }
}
