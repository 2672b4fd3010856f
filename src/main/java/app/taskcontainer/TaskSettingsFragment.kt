/*
 * Base screen for editing one task's settings inside the alarm editor. It shares an
 * AlarmEditViewModel with its parent fragment. From that model it derives whether the alarm's
 * stored config for this task's type differs from the edited task, which decides if dismissal asks
 * for confirmation. When its view is created it installs the toolbar, sets up the bottom app bar
 * menu and floating action button, and tints the status bar, which onDestroy resets. attachTo must
 * run before onViewCreated.
 */
package app.taskcontainer

import app.alarm.edit.AlarmEditViewModel
import app.alarm.edit.AlarmEditViewModelFactory
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import app.bottombar.BottomBarAttachable
import app.bottombar.BottomBarViews
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.task.Task
import com.belmenix.icantwakeup.ui.tasks.TaskActivity
import app.ui.view.ConfirmationDialog
import ui.main.subscribe
import alarmlist.ui.ButtonClickListener
import alarmlist.ui.EnableButtonRunnable
import alarmlist.ui.PostRunnable
import com.google.android.material.color.MaterialColors
import app.extensions.appCompatActivity
import app.livedata.mapLiveData
import app.alarm.ui.AlarmNavViewModel
import app.alarm.ui.Dismissable

abstract class TaskSettingsFragment : Fragment(), BottomBarAttachable, Dismissable {

    abstract val toolbar: Toolbar

    abstract val task: Task

    /**
     * Set by attachTo. onViewCreated reads it and throws if attachTo has not run yet.
     */
    private lateinit var bottomBarOwner: BottomBarViews

    /**
     * Taken from the activity's ViewModelStore in onAttach, so it is shared with the activity's
     * other fragments.
     */
    lateinit var mainActivityNavigation: AlarmNavViewModel

    lateinit var alarmEditViewModel: AlarmEditViewModel

    private lateinit var taskSettingsHasChangedDueToEditProcess: LiveData<Boolean>

    override fun attachTo(bottomBarOwner: BottomBarViews) {
        this.bottomBarOwner = bottomBarOwner
    }

    // Asks for confirmation before leaving when the edited task differs from the saved one.
    override fun isDismissable(): Boolean {
        // Closing happens through the navigator once a value arrives, not through the return value,
        // which is always true.
        taskSettingsHasChangedDueToEditProcess.subscribe { hasChanged ->
            if (hasChanged) {
                ConfirmationDialog(requireContext()).apply {
                    setTitleRes(R.string.alarm_create_no_save_exit_dialog_title)
                    setPositiveText(R.string.label_yes)
                    setNegativeText(R.string.label_no)
                    // Only the positive click is wired to navigation here.
                    onPositiveClick = {
                        mainActivityNavigation.navigator.goBack()
                    }
                    show()
                }
            } else {
                mainActivityNavigation.navigator.goBack()
            }
        }
        return true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mainActivityNavigation = ViewModelProvider(requireActivity())[AlarmNavViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val existingAlarm = arguments?.getParcelable<Alarm>("alarmToEdit")
        // Scoped to the parent fragment, so sibling fragments under that parent see the same
        // alarm. existingAlarm only matters when the factory first creates the model.
        alarmEditViewModel = ViewModelProvider(
            this@TaskSettingsFragment.requireParentFragment(),
            AlarmEditViewModelFactory(
                this@TaskSettingsFragment.requireActivity().application,
                existingAlarm
            )
        )[AlarmEditViewModel::class.java]
        // Counts as changed when the alarm has no config for this task's type, or the stored
        // config differs from task.
        taskSettingsHasChangedDueToEditProcess =
            alarmEditViewModel.alarmLiveData.mapLiveData { alarm ->
                val config = alarm.config.taskConfig.taskConfigs[this@TaskSettingsFragment.task.type]
                // Uses Task's equals. The result is false only when the alarm already holds a
                // config equal to task under this type, and then dismissal goes back without a
                // dialog.
                config == null || config != this@TaskSettingsFragment.task
            }
    }

    open fun openTaskActivity() {
        // Wraps the task alone, with the default snooze count 0 and no reminder. It uses the same
        // "wrappedTaskData" key that TaskContainerFragment reads.
        Intent(context, TaskActivity::class.java).apply {
            putExtra(
                "wrappedTaskData",
                TaskDataWrapper(listOf(task))
            )
            startActivity(this)
        }
    }

    open fun onTaskReset() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Switches the status bar from the accent color set in onViewCreated to colorPrimary.
        activity?.window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity?.let { statusBarColor = MaterialColors.getColor(it, R.attr.colorPrimary, 0) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar becomes the support action bar so the up arrow can be shown. If
        // appCompatActivity() returns null, both calls are skipped.
        appCompatActivity()?.setSupportActionBar(toolbar)
        appCompatActivity()?.supportActionBar?.setDisplayHomeAsUpEnabled(true)

        context?.let {
            // The back arrow and title share this color, and 0 is used if the theme lacks the
            // attribute.
            val titleColor = MaterialColors.getColor(it, R.attr.bottomSheetTaskBackground, 0)
            val drawable =
                ResourcesCompat.getDrawable(resources, R.drawable.ic_arrow_back, context?.theme)
                    ?.apply {
                        // SRC_ATOP recolors the arrow's opaque pixels and keeps its shape.
                        setColorFilter(titleColor, PorterDuff.Mode.SRC_ATOP)
                    }
            toolbar.apply {
                navigationIcon = drawable
                setTitleTextColor(titleColor)
            }
        }

        val owner = bottomBarOwner
        with(owner.getHidingAppBar()) {
            replaceMenu(R.menu.manage_task_setting)
            (menu.getItem(0)).setOnMenuItemClickListener {
                openTaskActivity()
                true
            }
            // post defers the runnable through the view's message queue, so it runs after this
            // method returns.
            post(PostRunnable(this, 3))
        }

        with(owner.getFloatingActionButton()) {
            setImageResource(R.drawable.ic_check)
            setOnClickListener(ButtonClickListener(4, owner, this@TaskSettingsFragment))
            hide()
            show()
            post(EnableButtonRunnable(this, 2))
        }

        // statusBarColor only takes effect while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        activity?.window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity?.let { statusBarColor = MaterialColors.getColor(it, R.attr.colorAccent, 0) }
        }
    }
}
