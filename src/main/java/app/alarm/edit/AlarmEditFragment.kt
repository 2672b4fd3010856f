/*
 * Edits one alarm, new or existing, in a form whose changes all pass through an AlarmEditViewModel
 * shared with the parent fragment. The lifecycle order matters: onAttach fetches the shared view
 * models, onCreate builds the edit view model from the "alarmToEdit" argument, onCreateView
 * inflates the binding, and onViewCreated wires the toolbar, bottom bar, observers and view-stub
 * inflate listeners. The sounds, tasks and others sections are bound only once their stubs
 * inflate. Their bind and setup methods send user input into the view model through updateAlarm or
 * updateAlarmIf, and the observe methods copy LiveData values back into seek bars, labels and
 * switches. Ringtone picks come back through onActivityResult and time picks through a shared
 * TimePickerViewModel; leaving compares the edited alarm with the view model's stored alarm.
 */
package app.alarm.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.billing.DispatchListener
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bottombar.BottomBarAttachable
import app.bottombar.BottomBarViews
import app.daysofweek.DayOfWeekSpacing
import app.daysofweek.DaysOfWeekAdapter
import app.gamecreate.GameListAdapter
import app.gamecreate.GridSpacingDecoration
import alarm.dateTime
import app.holiday.NewBreakViewModel
import app.logging.core.LoggerHolder.logger
import app.alarm.ui.AlarmNavViewModel
import app.alarm.ui.Dismissable
import priririo.NavigatorViewModel
import app.tasks.order.TasksOrderViewModel
import timepicker.TimePickerDialogFragment
import timepicker.TimePickerViewModel
import app.util.LabeledItem
import app.livedata.distinctUntilChanged
import app.livedata.mapLiveData
import app.livedata.observe
import app.util.setOffsetProgress
import app.ui.view.ConfirmationDialog
import app.ui.view.OffsetSeekBarListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.velvatro.alarmclock.R
import com.velvatro.alarmclock.databinding.FragmentAlarmEditBinding
import com.belmenix.icantwakeup.alarmongoing.utils.VolumeAdjuster
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.Reminder
import com.belmenix.icantwakeup.model.entity.alarm.RingtoneConfig
import com.belmenix.icantwakeup.model.entity.ringtone.ExtraLoudRingtone
import com.belmenix.icantwakeup.model.entity.ringtone.Ringtone
import com.belmenix.icantwakeup.model.entity.volumeinfo.BasicVolume
import com.belmenix.icantwakeup.model.entity.volumeinfo.VolumeInfo
import com.belmenix.icantwakeup.ui.ringtonechoose.RingtoneChooseActivity
import app.prefs.SettingsHub
import app.prefs.TimeFormat
import kotlinx.serialization.json.Json
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance
import org.kodein.di.provider
import org.threeten.bp.Duration
import org.threeten.bp.LocalTime
import org.threeten.bp.ZonedDateTime
import java.util.Locale

/**
 * Must be hosted as a child fragment, because onAttach and onCreate call requireParentFragment,
 * which throws when there is no parent. attachTo must run before onViewCreated, which reads
 * bottomBarOwner.
 */
class AlarmEditFragment :
    Fragment(),
    BottomBarAttachable,
    DIAware,
    Dismissable {

    companion object {
        /**
         * Request codes for the ringtone chooser. onActivityResult uses them to decide whether the
         * picked ringtone goes to the alarm or to its awake test, and passes any other code to
         * super.
         */
        const val REQUEST_SELECT_ALARM_RINGTONE = 1212
        const val REQUEST_AWAKE_TEST_RINGTONE = 1213

        /**
         * Log tag passed to every logger.debug call in the lifecycle methods.
         */
        private const val TAG = "app.AlarmEditF"

        /**
         * Scrolls to the given section once the layout transition of its container has finished.
         */
        fun addScrollOnExpand(padding: Int, section: View, container: View?, scrollView: NestedScrollView) {
            (container as? ViewGroup)?.layoutTransition
                ?.addTransitionListener(ViewTransitionListener(padding, section, scrollView, container))
        }
    }

    /**
     * Resolved from the nearest DI container found through the fragment's context, so it is usable
     * only once the fragment is attached.
     */
    override val di: DI by closestDI()

    /**
     * Injected lazily from the container above on first access; settings supplies the time-format
     * preference read by showTimePicker.
     */
    internal val settings: SettingsHub by instance()
    internal val json: Json by instance()
    internal val nowZonedDateTime: () -> ZonedDateTime by provider()

    /**
     * Seek bar bounds read from integer resources. They are lazy because resources are not
     * available before the fragment is attached. Each minimum is passed both to
     * OffsetSeekBarListener when binding and to setOffsetProgress when observing, so input and
     * display use the same offset.
     */
    private val snoozeTimeMinProvider by lazy { resources.getInteger(R.integer.alarm_snooze_time_min) }
    private val snoozeTimeMaxProvider by lazy { resources.getInteger(R.integer.alarm_snooze_time_max) }
    private val freeSnoozesMinProvider by lazy { resources.getInteger(R.integer.alarm_free_snoozes_number_min) }
    private val freeSnoozesMaxProvider by lazy { resources.getInteger(R.integer.alarm_free_snoozes_number_max) }
    private val awakeTestDelayMinProvider by lazy { resources.getInteger(R.integer.alarm_awake_test_delay_min) }
    private val awakeTestDelayMaxProvider by lazy { resources.getInteger(R.integer.alarm_awake_test_delay_max) }
    private val awakeTestDurationMinProvider by lazy { resources.getInteger(R.integer.alarm_awake_test_time_min) }
    private val awakeTestDurationMaxProvider by lazy { resources.getInteger(R.integer.alarm_awake_test_time_max) }
    /**
     * Shared by two bars: the awake-test smooth duration and the smooth wake-up time both use
     * these bounds.
     */
    private val smoothTimeMinProvider by lazy { resources.getInteger(R.integer.alarm_smooth_time_min) }
    private val smoothTimeMaxProvider by lazy { resources.getInteger(R.integer.alarm_smooth_time_max) }
    private val smoothDuringTasksMinProvider by lazy { resources.getInteger(R.integer.alarm_smooth_during_tasks_time_min) }
    private val smoothDuringTasksMaxProvider by lazy { resources.getInteger(R.integer.alarm_smooth_during_tasks_time_max) }

    val customLabel by lazy { getString(R.string.label_custom) }
    val defaultLabel by lazy { getString(R.string.label_default) }
    val randomLabel by lazy { getString(R.string.label_random) }
    /**
     * Lowercased with the device's default locale, so the result follows the user's language
     * rules.
     */
    val disabledLabel by lazy { getString(R.string.label_disabled).lowercase(Locale.getDefault()) }
    val createTasksSelectionText by lazy { getString(R.string.alarm_create_tasks_selection_text) }

    /**
     * All of these are assigned in onAttach except alarmEditViewModel, which is assigned in
     * onCreate. Reading one earlier throws UninitializedPropertyAccessException.
     */
    lateinit var navigationViewModel: AlarmNavViewModel
    lateinit var alarmEditViewModel: AlarmEditViewModel
    lateinit var navigator: NavigatorViewModel
    lateinit var tasksOrderViewModel: TasksOrderViewModel
    lateinit var holidayBreakConsumerViewModel: NewBreakViewModel
    lateinit var timePickerResultViewModel: TimePickerViewModel
    internal lateinit var timePickerShowingViewModel: ToggleViewModel

    /**
     * Non-null only between onCreateView and onDestroyView. The binding!! uses in onViewCreated
     * and setupSectionScrolling rely on that window.
     */
    internal var binding: FragmentAlarmEditBinding? = null

    /**
     * Set through attachTo; onViewCreated reads it to configure the app bar and the floating
     * button.
     */
    private lateinit var bottomBarOwner: BottomBarViews

    override fun attachTo(views: BottomBarViews) {
        bottomBarOwner = views
    }

    /**
     * True when the arguments carried an alarm. It selects the toolbar title, enables the remove
     * item, and decides whether a default name is applied and whether the time picker opens by
     * itself.
     */
    var editingExisting: Boolean = false

    /**
     * Overwritten by showTimePicker with the alarm's configured time before the dialog is built.
     */
    var initialTime: LocalTime = LocalTime.now()

    /**
     * Adds the theme's action bar height to a padding dimension, so scrolled content clears the
     * bar; for example, a 56dp bar at density 2 adds 112 px. The value is cached on first read and
     * is 0 if there was no context at that moment.
     */
    val scrollBottomPadding: Float by lazy {
        context?.let {
            val typedValue = TypedValue()
            it.theme.resolveAttribute(R.attr.actionBarSize, typedValue, true)
            val height = typedValue.getDimension(it.resources.displayMetrics)
            resources.getDimension(R.dimen.alarm_create_scrolled_content_padding_bottom) + height
        } ?: 0f
    }

    /**
     * Created on first use with the short weekday names; AlarmDaysChangeHandler receives the day
     * toggles.
     */
    internal val daysOfWeekAdapter: DaysOfWeekAdapter by lazy {
        DaysOfWeekAdapter(AlarmDaysChangeHandler(this), resources.getStringArray(R.array.days_of_week_short))
    }

    /**
     * Receives the fragment and two handlers, one for item clicks and one for opening a task;
     * setupTasksSection attaches it to the grid.
     */
    internal val gamesAdapter by lazy {
        GameListAdapter(context, this, TaskItemClickHandler(this), TaskOpenHandler(this))
    }

    /**
     * Throws a NullPointerException if alarmLiveData holds no value yet, so callers run only after
     * the view model has an alarm.
     */
    private val currentAlarm get() = alarmEditViewModel.alarmLiveData.value!!

    /**
     * Rotates a section's expand arrow according to the section's state.
     */
    fun rotateArrow(arrow: ImageView, expanded: Boolean) {
        // The arrow animates from its current rotation, so repeating a call with the same state
        // leaves it where it already is.
        if (expanded) {
            arrow.animate().rotation(0f)
        } else {
            arrow.animate().rotation(180f)
        }
    }

    /**
     * Finds a view that is a descendant of the given section view.
     * @param sectionRes id of the section view
     * @param viewId id of the searched view (must be a descendant of sectionRes)
     */
    fun <T : View> findSectionView(sectionRes: Int, viewId: Int): T? {
        // Returns null when the fragment has no view, or when the section's stub has not been
        // inflated yet.
        return view?.findViewById<View>(sectionRes)?.findViewById(viewId)
    }

    /**
     * Makes the scroll view follow the subsections of the others section when they expand.
     */
    fun setupSectionScrolling() {
        // Only these four subsections get the listener; any that are not found are skipped.
        listOf(
            R.id.snoozeSection,
            R.id.reminderSection,
            R.id.awakeTestSection,
            R.id.smoothWakeupSection
        ).forEach { id ->
            val section = findSectionView<View>(R.id.othersSection, id)
            if (section != null) {
                // The listener is attached to the others-section container's layoutTransition. If
                // that container has no layout transition, nothing is registered and no scrolling
                // happens.
                addScrollOnExpand(
                    scrollBottomPadding.toInt(),
                    section,
                    view?.findViewById(R.id.othersSection),
                    binding!!.scrollContainer
                )
            }
        }
    }

    /**
     * Binds the listeners of the switches, seek bars, buttons and the spinner of the others section.
     */
    fun bindOthersSection() {
        // Each switch gets its own listener carrying its id, so one listener class can tell the
        // four sections apart.
        val viewsIds = arrayOf(
            R.id.snoozeSectionSwitch,
            R.id.reminderSectionSwitch,
            R.id.awakeTestSectionSwitch,
            R.id.smoothWakeupSectionSwitch
        )

        viewsIds.forEach { id ->
            findSectionView<Switch>(R.id.othersSection, id)?.run {
                setOnClickListener(SectionSwitchClickListener(this@AlarmEditFragment, id))
            }
        }

        // The minimum passed to the listener is the same one that observeOthersSection passes to
        // setOffsetProgress for this bar, so written and displayed values line up.
        findSectionView<SeekBar>(sectionRes = R.id.othersSection, viewId = R.id.snoozeTimeSeekbar)?.apply {
            setOnSeekBarChangeListener(OffsetSeekBarListener(snoozeTimeMinProvider, this) { value ->
                alarmEditViewModel.updateAlarm(value, SnoozeTimeSetter)
            })
        }

        findSectionView<SeekBar>(sectionRes = R.id.othersSection, viewId = R.id.freeSnoozesNumberSeekbar)?.apply {
            setOnSeekBarChangeListener(OffsetSeekBarListener(freeSnoozesMinProvider, this) { value ->
                alarmEditViewModel.updateAlarm(value, FreeSnoozesNumberSetter)
            })
        }

        findSectionView<SeekBar>(sectionRes = R.id.othersSection, viewId = R.id.awakeTestDelaySeekbar)?.apply {
            setOnSeekBarChangeListener(OffsetSeekBarListener(awakeTestDelayMinProvider, this) { value ->
                alarmEditViewModel.updateAlarm(value, AwakeTestDelaySetter)
            })
        }

        findSectionView<SeekBar>(sectionRes = R.id.othersSection, viewId = R.id.awakeTestDurationSeekbar)?.apply {
            setOnSeekBarChangeListener(OffsetSeekBarListener(awakeTestDurationMinProvider, this) { value ->
                alarmEditViewModel.updateAlarm(value, AwakeTestDurationSetter)
            })
        }

        findSectionView<SeekBar>(sectionRes = R.id.othersSection, viewId = R.id.awakeTestVolumeSeekbar)
            ?.apply {
                // The awake-test config LiveData is cast so it fits VolumeAdjuster's parameter
                // type; volume changes are written back through SetAwakeTestVolume.
                setOnSeekBarChangeListener(
                    VolumeAdjuster(
                        context,
                        @Suppress("UNCHECKED_CAST")
                        (alarmEditViewModel.awakeTestRingtoneConfigLiveData as LiveData<RingtoneConfig>),
                        viewLifecycleOwner
                    ) { value: BasicVolume ->
                        alarmEditViewModel.updateAlarm(value, SetAwakeTestVolume)
                    }
                )
            }

        // Uses the awake-test request code, so the result updates the awake-test ringtone and not
        // the alarm's.
        findSectionView<View>(sectionRes = R.id.othersSection, viewId = R.id.awakeTestRingtoneChooseButton)?.apply {
            setOnClickListener { openRingtoneChooser(REQUEST_AWAKE_TEST_RINGTONE) }
        }

        findSectionView<SeekBar>(sectionRes = R.id.othersSection, viewId = R.id.awakeTestSmoothDurationSeekbar)?.apply {
            setOnSeekBarChangeListener(
                OffsetSeekBarListener(smoothTimeMinProvider, this) { value ->
                    alarmEditViewModel.updateAlarmIf {
                        // Written through copy: if the alarm has no awake test, awakeTest stays
                        // null and the move has no effect. The value is taken as seconds.
                        copy(config = config.copy(awakeTest = config.awakeTest?.copy(smoothWakeupDuration = Duration.ofSeconds(value.toLong()))))
                    }
                }
            )
        }

        // Uses the same minimum as the awake-test smooth bar, since both share the smooth-time
        // bounds.
        findSectionView<SeekBar>(sectionRes = R.id.othersSection, viewId = R.id.smoothWakeupTimeSeekbar)?.apply {
            setOnSeekBarChangeListener(
                OffsetSeekBarListener(smoothTimeMinProvider, this) { value ->
                    alarmEditViewModel.updateAlarm(value, SetSmoothWakeupTime)
                }
            )
        }

        findSectionView<SeekBar>(sectionRes = R.id.othersSection, viewId = R.id.smoothDuringTasksSeekbar)?.apply {
            setOnSeekBarChangeListener(
                OffsetSeekBarListener(smoothDuringTasksMinProvider, this) { value ->
                    alarmEditViewModel.updateAlarmIf {
                        // If smoothWakeup is null the copy leaves it null, so the bar changes
                        // nothing until smooth wake-up exists.
                        copy(config = config.copy(smoothWakeup = config.smoothWakeup?.copy(smoothDuringTasksTime = Duration.ofSeconds(value.toLong()))))
                    }
                }
            )
        }

        findSectionView<TextView>(sectionRes = R.id.othersSection, viewId = R.id.smoothScreenDimmingInfo)?.apply {
            // Builds the info text from three screen names, so it names the settings path that
            // leads to the brightness option.
            text = getString(
                R.string.alarm_create_smooth_lower_brightness_info,
                getString(R.string.nav_settings),
                getString(R.string.settings_appearance_title),
                getString(R.string.settings_appearance_brightness_title)
            )
        }

        // The list has one item per Reminder.Mode, in declaration order; the chosen position is the
        // reminder option's ordinal.
        findSectionView<Spinner>(sectionRes = R.id.othersSection, viewId = R.id.reminderSpinner)?.apply {
            adapter = ArrayAdapter(
                context,
                android.R.layout.simple_spinner_item,
                Reminder.Mode.values().map { LabeledItem(it, ReminderModeLabel(this@AlarmEditFragment)) }.toTypedArray()
            ).apply {
                setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            }
            // Writes the selected position into reminderIntervalLiveData. The observer in
            // observeOthersSection then sets the spinner from the same LiveData, so both
            // directions share one value.
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    alarmEditViewModel.reminderIntervalLiveData.value = position
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
    }

    /**
     * Wires the ringtone button, the main volume bar and three checkboxes of the sounds section;
     * it runs when that stub inflates.
     */
    fun bindSoundsSection() {
        findSectionView<View>(R.id.soundsSection, R.id.ringtoneChooseButton)?.apply {
            setOnClickListener { openRingtoneChooser(REQUEST_SELECT_ALARM_RINGTONE) }
        }
        findSectionView<SeekBar>(R.id.soundsSection, R.id.volumeSeekbar)?.apply {
            setOnSeekBarChangeListener(
                VolumeAdjuster(
                    context,
                    alarmEditViewModel.ringtoneConfigLiveData,
                    viewLifecycleOwner
                ) { value: BasicVolume ->
                    alarmEditViewModel.updateAlarm(value, SetAlarmVolume)
                }
            )
        }
        // Vibration, extra loud and a playlist's random order are stored as they are ticked.
        mapOf(
            R.id.vibrateCheckBox to alarmEditViewModel.vibrateLiveData,
            R.id.extraLoudCheckBox to alarmEditViewModel.extraLoudLiveData,
            R.id.playlistRandomCheckBox to alarmEditViewModel.playlistRandomizedLiveData
        ).forEach { (id, liveData) ->
            findSectionView<CheckBox>(R.id.soundsSection, id)?.apply {
                // Two-way binding. When the observer sets isChecked to the value it already has,
                // the checkbox fires no change event, so the update does not loop.
                setOnCheckedChangeListener { _, checked -> liveData.value = checked }
                // The owner lambda reads viewLifecycleOwner only when its lifecycle is requested,
                // so the observation follows the view's lifecycle and not the fragment's.
                liveData.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }) { checked -> isChecked = checked }
            }
        }
        // Random order is offered for a playlist only.
        alarmEditViewModel.ringtoneTypeLiveData.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }) { isPlaylist ->
            findSectionView<View>(R.id.soundsSection, R.id.playlistRandomCheckBox)?.visibility =
                if (isPlaylist) View.VISIBLE else View.GONE
        }
    }

    fun setupTasksSection() {
        // Two-column grid. Change animations are turned off by setting itemAnimator to null, and
        // the spacing decoration is added before the adapter.
        findSectionView<RecyclerView>(sectionRes = R.id.tasksSection, viewId = R.id.gamesRecycler)?.apply {
            addItemDecoration(GridSpacingDecoration())
            itemAnimator = null
            layoutManager = GridLayoutManager(context, 2)
            adapter = gamesAdapter
        }
        // Tapping the order block opens the task configuration through TaskConfigClickListener
        // with argument 0.
        findSectionView<RelativeLayout>(R.id.tasksSection, R.id.tasksOrderBlock)
            ?.setOnClickListener(TaskConfigClickListener(this, 0))
    }

    /**
     * Each observer copies one view-model value into its seek bar and label. Views that are not
     * inflated yet are skipped through the null-safe lookups.
     */
    fun observeOthersSection() {
        // The label uses the minute plural; for example, 5 gives a five-minute string through
        // getQuantityString.
        alarmEditViewModel.snoozeIntervalLiveData.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }) { value ->
            findSectionView<SeekBar>(R.id.othersSection, R.id.snoozeTimeSeekbar)
                ?.setOffsetProgress(value, snoozeTimeMinProvider, snoozeTimeMaxProvider)
            findSectionView<TextView>(R.id.othersSection, R.id.snoozeTimeLabel)?.apply {
                text = resources.getString(
                    R.string.alarm_create_time_parameter,
                    resources.getQuantityString(R.plurals.unit_minute, value, value)
                )
            }
        }

        // The count is shown as a plain number, not through a plural resource.
        alarmEditViewModel.freeSnoozesNumber.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }) { value ->
            findSectionView<SeekBar>(R.id.othersSection, R.id.freeSnoozesNumberSeekbar)
                ?.setOffsetProgress(value, freeSnoozesMinProvider, freeSnoozesMaxProvider)
            findSectionView<TextView>(R.id.othersSection, R.id.freeSnoozesNumberLabel)?.apply {
                text = resources.getString(R.string.alarm_create_snooze_free_snoozes, value)
            }
        }

        alarmEditViewModel.awakeTestIntervalLiveData.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }) { value ->
            findSectionView<SeekBar>(R.id.othersSection, R.id.awakeTestDelaySeekbar)
                ?.setOffsetProgress(value, awakeTestDelayMinProvider, awakeTestDelayMaxProvider)
            findSectionView<TextView>(R.id.othersSection, R.id.awakeTestDelayValueLabel)?.apply {
                text = resources.getString(
                    R.string.alarm_create_awake_test_delay,
                    resources.getQuantityString(R.plurals.unit_minute, value, value)
                )
            }
        }

        // Unlike the delay bar, the duration is shown in seconds.
        alarmEditViewModel.awakeTestDurationLiveData.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }) { value ->
            findSectionView<SeekBar>(R.id.othersSection, R.id.awakeTestDurationSeekbar)
                ?.setOffsetProgress(value, awakeTestDurationMinProvider, awakeTestDurationMaxProvider)
            findSectionView<TextView>(R.id.othersSection, R.id.awakeTestDurationValueLabel)?.apply {
                text = resources.getString(
                    R.string.alarm_create_time_parameter,
                    resources.getQuantityString(R.plurals.unit_second, value, value)
                )
            }
        }

        alarmEditViewModel.awakeTestVolumeLiveData.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }) { volume ->
            // The volume is null when the alarm has no awake test.
            if (volume == null) return@observe
            // The bar is set through applyVolumeProgress, which scales the volume into the bar's
            // range.
            findSectionView<SeekBar>(R.id.othersSection, R.id.awakeTestVolumeSeekbar)?.apply {
                applyVolumeProgress(volume)
            }

            findSectionView<TextView>(R.id.othersSection, R.id.awakeTestVolumeLabel)?.apply {
                text = getString(R.string.alarm_create_volume, volume.validVolume)
            }
        }

        // Shows "???" when the view model has no ringtone name.
        alarmEditViewModel.awakeTestRingtoneNameLiveData.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }) { name ->
            findSectionView<TextView>(R.id.othersSection, R.id.awakeTestRingtoneChooseButton)?.apply {
                text = name ?: "???"
            }
        }

        // distinctUntilChanged skips repeated values, so an unchanged duration does not reset the
        // bar.
        alarmEditViewModel.awakeTestSmoothDuration.distinctUntilChanged()
            .observe(LifecycleOwner { viewLifecycleOwner.lifecycle }) { value ->
                findSectionView<SeekBar>(R.id.othersSection, R.id.awakeTestSmoothDurationSeekbar)
                    ?.setOffsetProgress(value, smoothTimeMinProvider, smoothTimeMaxProvider)
                findSectionView<TextView>(R.id.othersSection, R.id.awakeTestSmoothTimeLabel)?.apply {
                    text = resources.getString(
                        R.string.alarm_create_smooth_time,
                        resources.getQuantityString(R.plurals.unit_second, value, value)
                    )
                }
            }

        // Seconds, shown with the same string as the awake-test smooth duration.
        alarmEditViewModel.smoothWakeupTime.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }) { value ->
            findSectionView<SeekBar>(R.id.othersSection, R.id.smoothWakeupTimeSeekbar)
                ?.setOffsetProgress(value, smoothTimeMinProvider, smoothTimeMaxProvider)
            findSectionView<TextView>(R.id.othersSection, R.id.smoothWakeupTimeLabel)?.apply {
                text = resources.getString(
                    R.string.alarm_create_smooth_time,
                    resources.getQuantityString(R.plurals.unit_second, value, value)
                )
            }
        }

        // If the switch is off, the bar goes to offset value 0. If it is on or unknown and a
        // positive time exists, the bar shows that time. Otherwise the bar keeps its current
        // position.
        alarmEditViewModel.smoothWakeupDuringTasksLiveData.distinctUntilChanged()
            .observe(LifecycleOwner { viewLifecycleOwner.lifecycle }) { enabled ->
                val time = alarmEditViewModel.smoothDuringTasksTime.value
                if (enabled == false) {
                    findSectionView<SeekBar>(R.id.othersSection, R.id.smoothDuringTasksSeekbar)
                        ?.setOffsetProgress(0, smoothDuringTasksMinProvider, smoothDuringTasksMaxProvider)
                } else if (time != null && time > 0) {
                    findSectionView<SeekBar>(R.id.othersSection, R.id.smoothDuringTasksSeekbar)
                        ?.setOffsetProgress(time, smoothDuringTasksMinProvider, smoothDuringTasksMaxProvider)
                }
            }

        // Reads the switch state when the time changes. Only an explicit false shows the disabled
        // label; a null state falls through to showing the time in seconds.
        alarmEditViewModel.smoothDuringTasksTime.distinctUntilChanged()
            .observe(LifecycleOwner { viewLifecycleOwner.lifecycle }) { value ->
                if (alarmEditViewModel.smoothWakeupDuringTasksLiveData.value == false) {
                    findSectionView<SeekBar>(R.id.othersSection, R.id.smoothDuringTasksSeekbar)
                        ?.setOffsetProgress(0, smoothDuringTasksMinProvider, smoothDuringTasksMaxProvider)
                    findSectionView<TextView>(R.id.othersSection, R.id.smoothDuringTasksLabel)?.apply {
                        text = resources.getString(
                            R.string.alarm_create_smooth_during_tasks_time,
                            resources.getString(R.string.label_disabled)
                        )
                    }
                } else {
                    findSectionView<SeekBar>(R.id.othersSection, R.id.smoothDuringTasksSeekbar)
                        ?.setOffsetProgress(value, smoothDuringTasksMinProvider, smoothDuringTasksMaxProvider)
                    findSectionView<TextView>(R.id.othersSection, R.id.smoothDuringTasksLabel)?.apply {
                        text = resources.getString(
                            R.string.alarm_create_smooth_during_tasks_time,
                            resources.getQuantityString(R.plurals.unit_second, value, value)
                        )
                    }
                }
            }

        // Selects the spinner entry whose position equals the stored ordinal.
        alarmEditViewModel.reminderIntervalLiveData.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }) { ordinal ->
            findSectionView<Spinner>(R.id.othersSection, R.id.reminderSpinner)?.setSelection(ordinal)
        }

        // The four section switches each get their own updater object, built with this fragment.
        alarmEditViewModel.snoozeEnabledLiveData.observe(
            LifecycleOwner { viewLifecycleOwner.lifecycle },
            Observer(SnoozeSwitchUpdater(this))
        )
        alarmEditViewModel.reminderEnabledLiveData.observe(
            LifecycleOwner { viewLifecycleOwner.lifecycle },
            Observer(ReminderSwitchUpdater(this))
        )
        alarmEditViewModel.awakeTestEnabledLiveData.observe(
            LifecycleOwner { viewLifecycleOwner.lifecycle },
            Observer(AwakeTestSwitchListener(this))
        )
        alarmEditViewModel.smoothWakeupEnabledLiveData.observe(
            LifecycleOwner { viewLifecycleOwner.lifecycle },
            Observer(SmoothWakeupSwitchUpdater(this))
        )
    }

    fun observeSoundsSection() {
        // Updates both the bar position and the volume label from the same VolumeInfo.
        alarmEditViewModel.volumeLiveData.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }) { volume ->
            findSectionView<SeekBar>(R.id.soundsSection, R.id.volumeSeekbar)?.apply {
                applyVolumeProgress(volume)
            }

            findSectionView<TextView>(R.id.soundsSection, R.id.volumeLabel)?.apply {
                text = getString(R.string.alarm_create_volume, volume.validVolume)
            }
        }
        // Shows "???" when the view model has no ringtone name.
        alarmEditViewModel.ringtoneNameLiveData.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }) { name ->
            findSectionView<TextView>(R.id.soundsSection, R.id.ringtoneChooseButton)?.apply {
                text = name ?: "???"
            }
        }
    }

    /**
     * Maps the volume onto the bar's range; an empty volume range leaves the bar at 0.
     */
    private fun ProgressBar.applyVolumeProgress(volume: VolumeInfo) {
        val currentSystemVolume = volume.validVolume

        val minimumSystemVolume = VolumeInfo.ofMinVolume().validVolume
        val maximumSystemVolume = VolumeInfo.ofMaxVolume().validVolume

        // The multiplication comes before the division to keep integer precision; for example,
        // volume 5 in a 0 to 15 range on a bar with max 100 gives 500 / 15 = 33. A zero range
        // throws ArithmeticException, which the catch turns into 0.
        progress = try {
            (currentSystemVolume - minimumSystemVolume) * max / (maximumSystemVolume - minimumSystemVolume)
        } catch (ex: Exception) {
            0
        }
    }

    /**
     * The result does not come back here. The dialog reports through TimePickerViewModel, which
     * onViewCreated observes.
     */
    private fun showTimePicker() {
        // The picker opens at the alarm's time.
        initialTime = currentAlarm.config.time.dateTime
        // Opens at the alarm's hour and minute, in 24-hour mode when the time-format preference is
        // _24H.
        TimePickerDialogFragment
            .newInstance(
                initialTime.hour,
                initialTime.minute,
                settings.vibrationSetting.timeFormatPref.value == TimeFormat._24H,
                null
            )
            .show(requireFragmentManager(), null)
    }

    /**
     * Passes the current choice under the same extra key that onActivityResult reads back.
     */
    private fun openRingtoneChooser(requestCode: Int) {
        Intent(activity, RingtoneChooseActivity::class.java).apply {
            val alarmRingtone = currentAlarm.config.ringtoneConfig.ringtone
            // Falls back to the alarm's ringtone when there is no awake test or it has no
            // ringtone.
            val awakeTestRingtone = currentAlarm.config.awakeTest?.ringtoneConfig?.ringtone ?: alarmRingtone
            putExtra(
                "currentAlarmRingtoneChoice",
                if (requestCode == REQUEST_AWAKE_TEST_RINGTONE) awakeTestRingtone else alarmRingtone
            )
        }.let { startActivityForResult(it, requestCode) }
    }

    /**
     * The compare-and-leave step runs inside the observer callback, so it happens when the
     * LiveData delivers a value. The return value is true in every case and does not wait for that
     * decision.
     */
    override fun isDismissable(): Boolean {
        alarmEditViewModel.alarmLiveData.observe { alarmValue ->
            if (alarmValue != alarmEditViewModel.alarm) {
                ConfirmationDialog(requireContext()).apply {
                    setTitleRes(R.string.alarm_create_no_save_exit_dialog_title)
                    setPositiveText(R.string.label_yes)
                    setNegativeText(R.string.label_no)
                    onPositiveClick = NavigateBackAction(this@AlarmEditFragment)
                }.show()
            } else {
                NavigateBackAction(this).invoke()
            }
        }
        return true
    }

    /**
     * Cancelled results, missing data and a missing ringtone extra are all ignored, leaving the
     * alarm unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            requestCode != REQUEST_SELECT_ALARM_RINGTONE && requestCode != REQUEST_AWAKE_TEST_RINGTONE ->
                super.onActivityResult(requestCode, resultCode, data)
            resultCode != Activity.RESULT_OK || data == null -> Unit
            else -> {
                val newChoice: Ringtone? = data.getParcelableExtra("currentAlarmRingtoneChoice")
                if (newChoice != null) {
                    if (requestCode == REQUEST_SELECT_ALARM_RINGTONE) {
                        val defaultRingtoneChoice = alarmEditViewModel.alarmLiveData.value
                            ?.config?.ringtoneConfig?.ringtone as? ExtraLoudRingtone
                        // Keeps the previous extraLoud setting when both the old and the new
                        // choice are ExtraLoudRingtone. For example, if the old ringtone had
                        // extraLoud true, the new pick keeps true, whatever the chooser returned.
                        if (newChoice is ExtraLoudRingtone && defaultRingtoneChoice != null) {
                            alarmEditViewModel.updateAlarm(
                                newChoice.copy(extraLoud = defaultRingtoneChoice.extraLoud),
                                SetRingtoneFunction
                            )
                        } else {
                            alarmEditViewModel.updateAlarm(newChoice, SetRingtoneFunction)
                        }
                    } else {
                        val defaultRingtoneChoice = alarmEditViewModel.alarmLiveData.value
                            ?.config?.awakeTest?.ringtoneConfig?.ringtone as? ExtraLoudRingtone
                        // Same rule for the awake test, comparing against the awake test's current
                        // ringtone.
                        if (newChoice is ExtraLoudRingtone && defaultRingtoneChoice != null) {
                            alarmEditViewModel.updateAlarm(
                                newChoice.copy(extraLoud = defaultRingtoneChoice.extraLoud),
                                SetAwakeRingtoneFunction
                            )
                        } else {
                            alarmEditViewModel.updateAlarm(newChoice, SetAwakeRingtoneFunction)
                        }
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        logger.debug(TAG, "onAttach", null)
        // Activity-scoped view models are shared with other fragments of the same activity;
        // parent-scoped ones live as long as the parent fragment.
        navigationViewModel = ViewModelProvider(requireActivity()).get(AlarmNavViewModel::class.java)
        navigator = ViewModelProvider(requireActivity()).get(NavigatorViewModel::class.java)
        tasksOrderViewModel = ViewModelProvider(requireParentFragment()).get(TasksOrderViewModel::class.java)
        holidayBreakConsumerViewModel = ViewModelProvider(requireParentFragment()).get(NewBreakViewModel::class.java)
        timePickerResultViewModel = ViewModelProvider(requireActivity()).get(TimePickerViewModel::class.java)
        timePickerShowingViewModel = ViewModelProvider(requireParentFragment()).get(ToggleViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logger.debug(TAG, "onCreate", null)

        // A missing argument means a new alarm is being created.
        val alarm = arguments?.getParcelable<Alarm>("alarmToEdit")
        editingExisting = alarm != null

        // Scoped to the parent fragment. The factory and its alarm are used only when no such view
        // model exists yet; a recreated fragment gets the existing one with its edits.
        alarmEditViewModel = ViewModelProvider(
            requireParentFragment(),
            AlarmEditViewModelFactory(requireActivity().application, alarm)
        ).get(AlarmEditViewModel::class.java)

        val context = context
        // Only new alarms get a default name, applied through DefaultNameAlarmUpdater.
        if (context != null && !editingExisting) alarmEditViewModel.updateAlarmIf(DefaultNameAlarmUpdater(context))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Setting the lifecycle owner and view model lets the layout's data-binding expressions
        // observe the view model.
        val binding = FragmentAlarmEditBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = LifecycleOwner { viewLifecycleOwner.lifecycle }
            viewModel = alarmEditViewModel
        }
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        logger.debug(TAG, "onDestroyView", null)
        super.onDestroyView()
        // Dropping the reference keeps the destroyed view hierarchy from being held by the
        // fragment.
        binding = null
    }

    override fun onStart() {
        super.onStart()
        logger.debug(TAG, "onStart", null)
    }

    override fun onStop() {
        logger.debug(TAG, "onStop", null)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logger.debug(TAG, "onViewCreated", null)

        (activity as? AppCompatActivity)?.apply {
            // Makes the binding's toolbar the activity's action bar and shows the up arrow.
            setSupportActionBar(binding!!.toolbar)
            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
            }
        }

        // Sections are inflated from view stubs, so they are bound once inflated.
        binding!!.soundsSectionStub.setOnInflateListener(SoundsSectionInflateListener(this))
        // Each section's inflate listener runs that section's bind and observe setup once its stub
        // is replaced.
        binding!!.tasksSectionStub.setOnInflateListener(TasksSectionInflateListener(this))
        binding!!.othersSectionStub.setOnInflateListener(OthersSectionInflateListener(this))

        binding!!.alarmTimeLayout.setOnClickListener { showTimePicker() }

        // Time, repeat days, holiday-break info and navigation events each get a dedicated
        // observer object built with this fragment.
        alarmEditViewModel.alarmTime.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }, Observer(PrepareAlarmTimeReference(this)))
        alarmEditViewModel.repeatDays.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }, Observer(WeekdaySelectionHandler(this)))
        alarmEditViewModel.alarmTimeLiveData.observe(
            LifecycleOwner { viewLifecycleOwner.lifecycle },
            Observer(HolidayBreakInfoBinder(this))
        )
        alarmEditViewModel.navigationEventLiveData.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }, Observer(NavigationCloseHandler(this)))

        // This observer and the next are tied to the view's lifecycle.
        tasksOrderViewModel.stateFlow.observe(viewLifecycleOwner, Observer { order ->
            alarmEditViewModel.updateAlarmIf(PririRioUpdater(order))
        })

        // Holiday-break actions are dispatched to DispatchListener with argument 0.
        holidayBreakConsumerViewModel.actions.observe(viewLifecycleOwner, DispatchListener(this, 0))

        // Maps the alarm to its task config and drops unchanged values, so the tasks label updates
        // only when the task config changes.
        alarmEditViewModel.alarmLiveData.mapLiveData { it.config.taskConfig }.distinctUntilChanged()
            .observe(LifecycleOwner { viewLifecycleOwner.lifecycle }, Observer(TasksLabelUpdater(this)))

        // The title follows editingExisting: edit for an existing alarm, new otherwise.
        when (editingExisting) {
            true -> binding!!.toolbar.setTitle(R.string.alarm_create_edit_title)
            false -> binding!!.toolbar.setTitle(R.string.alarm_create_new_title)
        }

        bottomBarOwner.run {
            getHidingAppBar().run {

                replaceMenu(R.menu.manage_alarms_edit)

                // Removal is offered only for an alarm that already exists.
                menu.findItem(R.id.removeAlarm).isEnabled = editingExisting

                setOnMenuItemClickListener { menuItem ->
                    when (menuItem.itemId) {
                        R.id.removeAlarm -> DismissAlarmAction(this@AlarmEditFragment).invoke()
                        // The edited alarm rings once now, as it is.
                        R.id.testAlarm -> StartAlarmTestService(this@AlarmEditFragment).invoke(currentAlarm)
                        // Opens the holiday-break editor, also for an alarm that has no break yet.
                        R.id.holidayBreak -> TaskConfigClickListener(this@AlarmEditFragment, 1).onClick(null)
                        else -> return@setOnMenuItemClickListener false
                    }
                    // Returning true marks the item as handled; unknown items return false.
                    true
                }

                // Posted, so the app bar is shown after the current layout pass.
                post { performShow() }
            }
            val fab: FloatingActionButton = getFloatingActionButton()

            fab.run {
                setImageResource(R.drawable.ic_check)
                // Saving runs through SaveDialogClickListener, built with the button and this
                // fragment.
                setOnClickListener(SaveDialogClickListener(this, this@AlarmEditFragment, 0))
                show()
                hide()
                // The final show is posted to run after the immediate show and hide.
                post { show() }
            }
            // A blank name can't be saved: the name field tells so and the save button is off.
            alarmEditViewModel.isAlarmNameBlankLiveData.observe(viewLifecycleOwner, Observer { blank ->
                binding?.titleEdit?.error = if (blank) getString(R.string.alarm_create_name_empty) else null
                // The button is disabled while the name is blank and enabled once it is not.
                fab.isEnabled = !blank
            })
        }
        binding!!.daysRecycler.apply {
            addItemDecoration(DayOfWeekSpacing())
            // Weekdays are laid out in one horizontal row.
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = daysOfWeekAdapter
        }
        // The flag lives in the parent-scoped ToggleViewModel, so a recreated view does not open
        // the picker a second time for the same new alarm.
        if (!editingExisting && timePickerShowingViewModel.enabled.value != true) {
            timePickerShowingViewModel.mutableEnabled.value = true
            showTimePicker()
        }
        // Each picked time is applied through TimeResultAlarmUpdater, which is built with the
        // result and this fragment.
        timePickerResultViewModel.results.observe(viewLifecycleOwner, Observer { result ->
            alarmEditViewModel.updateAlarmIf(TimeResultAlarmUpdater(result, this))
        })
    }

    fun onDismiss() {

    }
}
