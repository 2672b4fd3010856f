/*
 * Screen for creating or editing a holiday break on a date-range calendar, shown inside a parent
 * fragment that owns NewBreakViewModel. onAttach builds the view models from the mode in the
 * arguments. onCreateView binds the layout's required views. onViewCreated then styles the
 * calendar, sets the title and the shared bottom bar, and starts observing the edit state.
 * Calendar picks, the delete button and the skip-next-run button each write a HolidayBreakState
 * into holidayBreakEditViewModel.state, and handleStateChange redraws the selection, the button
 * highlights and the floating button from it. Leaving goes through isDismissable, which asks for
 * confirmation once the state has changed.
 */
package app.holiday

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.alarm.ui.AlarmNavViewModel
import app.alarm.ui.Dismissable
import app.bottombar.BottomBarAttachable
import app.bottombar.BottomBarViews
import app.daysofweek.ViewClickHandler
import app.ui.calendar.CalendarStyle
import app.ui.toolbar.ToolbarProvider
import app.extensions.appCompatActivity
import app.ui.view.ConfirmationDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import com.archit.calendardaterangepicker.customviews.StyleableDateRangeCalendarView
import com.google.android.material.bottomappbar.BottomAppBar
import com.velvatro.alarmclock.R
import com.velvatro.alarmclock.databinding.FragmentHolidayBreakEditBinding
import java.util.Calendar
import unnamed.toCalendar
import alarmlist.ui.EnableButtonRunnable

class HolidayBreakEditFragment : Fragment(), BottomBarAttachable, ToolbarProvider, Dismissable {

    /**
     * Scoped to this fragment and built by TaskViewModelFactory from the mode in the arguments. It
     * is set in onAttach, so any read before then throws. CalendarSelectionListener also writes
     * into its state.
     */
    lateinit var holidayBreakEditViewModel: HolidayBreakViewModel

    /**
     * Taken from the activity's ViewModelProvider, so its navigator is shared beyond this
     * fragment. It is used for every back step here.
     */
    lateinit var navigationViewModel: AlarmNavViewModel
    /**
     * Comes from the parent fragment's ViewModelProvider. requireParentFragment in onAttach throws
     * when this fragment is not a child fragment.
     */
    lateinit var parentViewModel: NewBreakViewModel

    /**
     * Non-null only between onCreateView and onDestroyView. Every binding!! outside that span
     * throws.
     */
    private var binding: FragmentHolidayBreakEditBinding? = null
    /**
     * Set by attachTo, which must run before onViewCreated and handleStateChange read it;
     * otherwise the lateinit access throws.
     */
    private lateinit var bottomBarOwner: BottomBarViews

    /**
     * Compares the state this mode starts with, from stateFor, against the current state. If they
     * differ, a yes/no dialog opens: yes goes back through BackNavigationAction, and no keeps the
     * screen. If they are equal, it goes back at once. It returns true in both branches.
     */
    override fun isDismissable(): Boolean {
        if (HolidayBreakViewModel.stateFor(holidayBreakEditViewModel.mode) != holidayBreakEditViewModel.state.value) {
            ConfirmationDialog(requireContext()).apply {
                setTitleRes(R.string.alarm_create_no_save_exit_dialog_title)
                setPositiveText(R.string.label_yes)
                setNegativeText(R.string.label_no)
                onPositiveClick = BackNavigationAction(this@HolidayBreakEditFragment)
            }.show()
        } else {
            navigationViewModel.navigator.goBack()
        }
        return true
    }

    /**
     * Looked up in the current view on each access. A read before onCreateView throws at the !!.
     */
    override val toolbar: Toolbar get() = view?.findViewById<Toolbar>(R.id.holidayBreakEditToolbar)!!

    override fun attachTo(views: BottomBarViews) {
        bottomBarOwner = views
    }

    /**
     * Runs before the view exists, so all three lateinit view models are ready when onCreateView
     * and onViewCreated use them.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        @Suppress("DEPRECATION")
        val feed = arguments?.getParcelable<HolidayBreakViewModel.AlarmMode>("holiday_break_feed")
        // The mode read under "holiday_break_feed" is null when arguments or that entry are
        // missing. It is passed to the factory unchanged.
        holidayBreakEditViewModel = ViewModelProvider(this, TaskViewModelFactory(feed))
            .get(HolidayBreakViewModel::class.java)
        navigationViewModel = ViewModelProvider(requireActivity()).get(AlarmNavViewModel::class.java)
        parentViewModel = ViewModelProvider(requireParentFragment()).get(NewBreakViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to container; the returned root is what the fragment shows.
        val view = inflater.inflate(R.layout.fragment_holiday_break_edit, container, false)
        // Id of the view looked up last, reported when it is missing
        var id = R.id.calendar
        val calendar = ViewBindings.findChildViewById<StyleableDateRangeCalendarView>(view, R.id.calendar)
        if (calendar != null) {
            id = R.id.deleteButton
            val deleteButton = ViewBindings.findChildViewById<TextView>(view, R.id.deleteButton)
            if (deleteButton != null) {
                id = R.id.holidayBreakEditToolbar
                val toolbar = ViewBindings.findChildViewById<Toolbar>(view, R.id.holidayBreakEditToolbar)
                if (toolbar != null) {
                    id = R.id.multiAlarmText
                    val multiAlarmText = ViewBindings.findChildViewById<TextView>(view, R.id.multiAlarmText)
                    if (multiAlarmText != null) {
                        id = R.id.scrollContainer
                        val scrollContainer =
                            ViewBindings.findChildViewById<NestedScrollView>(view, R.id.scrollContainer)
                        if (scrollContainer != null) {
                            id = R.id.scrolledContent
                            val scrolledContent =
                                ViewBindings.findChildViewById<LinearLayout>(view, R.id.scrolledContent)
                            if (scrolledContent != null) {
                                id = R.id.skipNextRunButton
                                val skipNextRunButton =
                                    ViewBindings.findChildViewById<TextView>(view, R.id.skipNextRunButton)
                                if (skipNextRunButton != null) {
                                    id = R.id.variousHbText
                                    val variousHbText =
                                        ViewBindings.findChildViewById<TextView>(view, R.id.variousHbText)
                                    if (variousHbText != null) {
                                        // The cast throws ClassCastException if the layout's root
                                        // is not a FrameLayout.
                                        val root = view as FrameLayout
                                        binding = FragmentHolidayBreakEditBinding(
                                            root, calendar, deleteButton, toolbar, multiAlarmText,
                                            scrollContainer, scrolledContent, skipNextRunButton, variousHbText
                                        )
                                        return root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after some lookup returned null, with id naming that view. For example, a
        // layout without holidayBreakEditToolbar reports that resource name in the message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the views be released while the fragment instance lives on.
        // The state observer is tied to viewLifecycleOwner, so it stops with the view too.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // region Bind mode
        holidayBreakEditViewModel.mode.also { currentMode ->
            when (currentMode) {
                is HolidayBreakViewModel.AlarmMode.MultiAlarmCommonBreakMode -> {
                    // The mode picks the notices: common-break mode shows only multiAlarmText,
                    // DisabledMode shows both, and any other mode hides both.
                    binding!!.multiAlarmText.visibility = View.VISIBLE
                    binding!!.variousHbText.visibility = View.GONE
                }
                is HolidayBreakViewModel.AlarmMode.DisabledMode -> {
                    binding!!.multiAlarmText.visibility = View.VISIBLE
                    binding!!.variousHbText.visibility = View.VISIBLE
                }
                else -> {
                    binding!!.multiAlarmText.visibility = View.GONE
                    binding!!.variousHbText.visibility = View.GONE
                }
            }
        }
        // endregion

        val calendarView = binding!!.calendar
        view.context.also { context ->
            val style = CalendarStyle(context)
            val colors = context.theme.obtainStyledAttributes(
                intArrayOf(
                    R.attr.contentColor,
                    R.attr.contentBackgroundColor,
                    R.attr.inactiveColor,
                    R.attr.highlightColor,
                    R.attr.highlightTextColor
                )
            )
            // Indices follow the attribute array: 0 contentColor, 1 contentBackgroundColor, 2
            // inactiveColor, 3 highlightColor, 4 highlightTextColor. The second argument, 0, is
            // returned when the theme does not define the attribute.
            style.calendarBackgroundColor = colors.getColor(1, 0)
            style.dayTextColor = colors.getColor(2, 0)
            style.headerDayTextColor = colors.getColor(4, 0)
            // Edge circles and range circles share highlightColor, while rangeTextColor uses
            // highlightTextColor for contrast on them.
            style.edgeCircleColor = colors.getColor(3, 0)
            style.rangeCircleColor = colors.getColor(3, 0)
            style.rangeTextColor = colors.getColor(4, 0)
            style.weekDayTextColor = colors.getColor(0, 0)
            style.previousNextMonthTextColor = colors.getColor(2, 0)
            calendarView.setStyle(style)
        }
        // Each date pick goes through CalendarSelectionListener into
        // holidayBreakEditViewModel.state, which the observer below turns back into view updates.
        calendarView.setCalendarListener(CalendarSelectionListener(this))

        // Selectable range: from today to six months ahead
        val rangeFrom = Calendar.getInstance()
        val rangeTo = Calendar.getInstance().apply { add(Calendar.MONTH, 6) }
        calendarView.setSelectableDateRange(rangeFrom, rangeTo)

        calendarView.setWeekOffset(1)

        // region Customize top toolbar
        appCompatActivity()?.setSupportActionBar(toolbar)
        // The toolbar passed above is the property lookup, because the local toolbar is declared
        // further down. The up arrow is enabled on the action bar built from it.
        appCompatActivity()?.supportActionBar?.setDisplayHomeAsUpEnabled(true)

        @Suppress("DEPRECATION")
        val feed = arguments?.getParcelable<HolidayBreakViewModel.AlarmMode>("holiday_break_feed")
        val toolbar = this.toolbar
        var titleRes = R.string.holiday_break_edit_title
        // The title is read from the arguments again, not from the view model. With no arguments,
        // feed is null, both casts give null and it is not DisabledMode, so the create title is
        // used. A SingleAlarmMode with an existingBreak, a common break, or DisabledMode keeps the
        // edit title.
        if ((feed as? HolidayBreakViewModel.AlarmMode.SingleAlarmMode)?.existingBreak == null) {
            if ((feed as? HolidayBreakViewModel.AlarmMode.MultiAlarmCommonBreakMode)?.commonBreak == null &&
                feed !is HolidayBreakViewModel.AlarmMode.DisabledMode
            ) {
                titleRes = R.string.holiday_break_create_title
            }
        }
        toolbar.setTitle(context?.getString(titleRes))
        // endregion

        bottomBarOwner.getHidingAppBar().apply {
            // Clears the shared bar's menu and navigation icon before this screen configures it.
            menu.clear()
            navigationIcon = null
            // Posted so it runs after this setup: FAB at the end, hiding unlocked, bar shown.
            post {
                fabAlignmentMode = BottomAppBar.FAB_ALIGNMENT_MODE_END
                lockHiding = false
                showAppBar()
            }
        }.also {
            // The floating button becomes the confirm action, with a check icon: it hands the
            // edited state to the parent as an action and goes back.
            bottomBarOwner.getFloatingActionButton().apply {
                setImageResource(R.drawable.ic_check)
                setOnClickListener(ViewClickHandler(1, this, this@HolidayBreakEditFragment))
                // The button is hidden and then shown, in that order, after its icon and click
                // handler are replaced.
                hide()
                show()
            }
        }

        binding!!.deleteButton.setOnClickListener {
            // Delete stores Unavailable, and handleStateChange then clears the calendar range and
            // highlights this button.
            holidayBreakEditViewModel.state.value = HolidayBreakViewModel.HolidayBreakState.Unavailable
        }
        binding!!.skipNextRunButton.setOnClickListener {
            // Skip-next-run stores Loading, and handleStateChange clears the range and highlights
            // this button instead of delete.
            holidayBreakEditViewModel.state.value = HolidayBreakViewModel.HolidayBreakState.Loading
        }

        // LiveData delivers the current value once the view lifecycle is started, so the initial
        // state is drawn without a separate call. Later updates each redraw the screen.
        holidayBreakEditViewModel.state.observe(viewLifecycleOwner, Observer { handleStateChange(it) })
    }

    /**
     * Each branch sets the calendar range, the selected flags of deleteButton and
     * skipNextRunButton (at most one is true), and the floating button. Enabled, Unavailable and
     * Loading post show, while Disabled posts EnableButtonRunnable instead.
     */
    private fun handleStateChange(state: HolidayBreakViewModel.HolidayBreakState) {
        when (state) {
            is HolidayBreakViewModel.HolidayBreakState.Enabled -> {
                // Both LocalDate ends become Calendars through toCalendar, so they can be compared
                // with the dates the calendar currently holds.
                val start = state.holidayBreak.start.toCalendar()
                val end = state.holidayBreak.end.toCalendar()
                // The selection is moved only when both ends differ from the shown ones
                if (start != binding!!.calendar.getStartDate() &&
                    end != binding!!.calendar.getEndDate()
                ) {
                    binding!!.calendar.setSelectedDateRange(start, end)
                }
                binding!!.deleteButton.isSelected = false
                binding!!.skipNextRunButton.isSelected = false
                val button = bottomBarOwner.getFloatingActionButton()
                // post defers the update until after this handler returns, on the button's message
                // queue. The confirm button shows while there is something to save.
                button.post { button.show() }
            }
            is HolidayBreakViewModel.HolidayBreakState.Unavailable -> {
                // Unavailable, Loading and Disabled all pass null for both ends and differ only in
                // which button is selected and what happens to the floating button.
                binding!!.calendar.setSelectedDateRange(null, null)
                binding!!.deleteButton.isSelected = true
                binding!!.skipNextRunButton.isSelected = false
                val button = bottomBarOwner.getFloatingActionButton()
                button.post { button.show() }
            }
            is HolidayBreakViewModel.HolidayBreakState.Loading -> {
                binding!!.calendar.setSelectedDateRange(null, null)
                binding!!.deleteButton.isSelected = false
                binding!!.skipNextRunButton.isSelected = true
                val button = bottomBarOwner.getFloatingActionButton()
                button.post { button.show() }
            }
            is HolidayBreakViewModel.HolidayBreakState.Disabled -> {
                binding!!.calendar.setSelectedDateRange(null, null)
                binding!!.deleteButton.isSelected = false
                binding!!.skipNextRunButton.isSelected = false
                val button = bottomBarOwner.getFloatingActionButton()
                // Nothing to save: the confirm button hides.
                button.post(EnableButtonRunnable(button, 1))
            }
        }
    }
}
