/*
 * Runs a series of alarm tasks inside one container screen. onCreateView inflates a shared layout
 * and gets the task list from the subclass's createTaskData. onViewCreated sets up a clock that
 * updates each minute, a snooze badge and a horizontal strip of upcoming task icons, then calls
 * showTask. showTask picks a child fragment by the type of the task at taskIndex, hands it that
 * task's config and the reminder, and puts it in task_fragment. Key events go to whichever child
 * sits there.
 */
package app.taskcontainer

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.recyclerview.widget.LinearLayoutManager

import app.alarm.ui.KeyHandler
import app.binding.BaseTaskContainerBinding
import app.matchtask.MatchTaskFragment
import app.ordertask.OrderTaskFragment
import app.paging.RepeatTaskFragment
import app.shake.ShakeTaskFragment
import app.task.math.MathTaskFragment
import app.taskhost.TaskHost
import app.ui.view.SpacingItemDecoration
import quadalio.QuadaLioFragment
import ui.common.TimeFormats
import ui.memorytask.MemoryTaskFragment
import memorytask.TaskUtil
import quanebex.QuaneBexFragment
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import com.belmenix.icantwakeup.model.entity.task.TaskType
import com.belmenix.icantwakeup.model.entity.task.tasks.QuadaLio
import com.belmenix.icantwakeup.model.entity.task.tasks.MatchTask
import com.belmenix.icantwakeup.model.entity.task.tasks.MathTask
import com.belmenix.icantwakeup.model.entity.task.tasks.MemoryTask
import com.belmenix.icantwakeup.model.entity.task.tasks.OrderTask
import com.belmenix.icantwakeup.model.entity.task.tasks.RepeatTask
import com.belmenix.icantwakeup.model.entity.task.tasks.QuaneBex
import com.belmenix.icantwakeup.model.entity.task.tasks.ShakeTask
import app.prefs.SettingsHub
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit
import app.logging.core.LoggerHolder

/**
 * Subclasses supply the task data through createTaskData and can override unitProvider to react
 * when a child task reports done.
 */
abstract class BaseTaskContainerFragment
  : Fragment(),
    DIAware,
    TaskCompletedListener,
    KeyHandler {

  final override val di: DI by closestDI()
  private val settings: SettingsHub by instance()
  // The MINUTES argument goes to the DI binding that produces this LiveData. Its values drive the
  // clock text set in onViewCreated.
  private val currentTime: LiveData<ZonedDateTime> by instance(arg = ChronoUnit.MINUTES)

  // Stays null when the activity does not implement TaskHost, because of the safe cast in
  // onAttach.
  var host: TaskHost? = null

  // Only non-null between onCreateView and onDestroyView. Every binding!! use outside that window
  // throws.
  var binding: BaseTaskContainerBinding? = null
  // Stays uninitialized if there are no arguments or createTaskData returns null. Reading it in
  // onViewCreated or showTask then throws UninitializedPropertyAccessException.
  lateinit var data: TaskDataWrapper
  // Passed as onDoneAction only to the barcode, math, rewrite, repeat and shake children. The
  // default does nothing.
  open val unitProvider: () -> Unit = { }

  // Index into data.tasks of the task on screen. showTask indexes the list with it, so it must lie
  // in 0 until tasks.size.
  var taskIndex: Int = 0

  var isFinished: Boolean = false

  override fun onAttach(context: Context) {
    super.onAttach(context)

    host = activity as? TaskHost
  }

  // Builds the task data from the fragment arguments.
  abstract fun createTaskData(arguments: Bundle): TaskDataWrapper?

  final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.fragment_base_task_container, container, false)
    binding = BaseTaskContainerBinding.bind(view)

    // A null result from createTaskData leaves data as it was instead of overwriting it.
    arguments?.let {
      createTaskData(it)?.let { taskDataWrapper ->
        this.data = taskDataWrapper
      }
    }

    return binding!!.root
  }

  final override fun onDestroyView() {
    LoggerHolder.logger.debug(TAG, "onDestroyView", null)
    super.onDestroyView()
    // Drops the binding so the destroyed view hierarchy is not kept alive by this fragment, which
    // can outlive its view.
    binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The time-format preference is read inside the mapping on each emission. A changed preference
    // therefore shows up at the next minute tick.
    Transformations.map(currentTime) {
      TimeFormats.timeFormatter(settings.vibrationSetting.timeFormatPref.value, withAmPmIndicator = true).format(it)
     }.observe(
        viewLifecycleOwner,
        {
          binding!!.time.text = it
          binding!!.dummyTime.text = it
        }
     )

    binding!!.nextGamesRecycler.apply {
      // Converts 3 dp to pixels. For example, at a display density of 2.0 this gives 6 px, used
      // for all four sides.
      val spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, resources.displayMetrics).toInt()
      addItemDecoration(SpacingItemDecoration(spacing, spacing, spacing, spacing).apply {
        skipFirstTop = true
      })
      layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
      // A frozen RecyclerView suppresses layout and scroll requests. showTask freezes it again
      // after it swaps the adapter.
      isLayoutFrozen = true
      itemAnimator = null // Disable updating animation
    }

    val snoozeCount = data.snoozeCount
    // INVISIBLE rather than GONE keeps the badge's space in the layout. For example, a snoozeCount
    // of 2 shows the icon and the text "2".
    if (snoozeCount > 0) {
      binding!!.snoozeIcon.visibility = View.VISIBLE
      binding!!.snoozeCount.visibility = View.VISIBLE
      binding!!.snoozeCount.text = snoozeCount.toString()
    } else {
      binding!!.snoozeIcon.visibility = View.INVISIBLE
      binding!!.snoozeCount.visibility = View.INVISIBLE
    }

    showTask()

    // If the "alarmInstance" parcelable is missing, the alarm name text keeps its layout default.
    arguments?.let { fragmentArguments ->
      fragmentArguments.getParcelable<ScheduledAlarm>("alarmInstance")?.let {
        binding!!.alarmName.text = it.alarm.config.name
      }
    }
  }

  // Removes the same single preDrawListener instance that showTask registers.
  fun removePreDrawListener() {
    LoggerHolder.logger.debug(TAG, "removeNextGamesRecyclerOnPreDrawListener", null)
    binding!!.nextGamesRecycler.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
  }

  // replace removes any earlier child in task_fragment. commit is asynchronous, so the new child
  // appears on a later frame.
  fun showFragment(fragment: BaseTaskFragment) {
    childFragmentManager
        .beginTransaction()
        .replace(R.id.task_fragment, fragment)
        .commit()
  }

  fun showTask() {
    LoggerHolder.logger.debug(TAG, "showTask", null)


    val currentTask = data.tasks[taskIndex].type
    val taskConfig = data.tasks[taskIndex]

    val reminder = data.reminder

    // With 3 tasks and taskIndex 1, the strip shows only the icon for index 2. With taskIndex 2,
    // the bar is hidden and no listener is added.
    if (taskIndex == (data.tasks.size - 1)) {
      binding!!.nextTaskBar.visibility = View.GONE
    } else {
      binding!!.nextTaskBar.visibility = View.VISIBLE

      binding!!.nextGamesRecycler.apply {

        adapter = TaskIconAdapter(data.tasks.subList(taskIndex + 1, data.tasks.size).map { dd -> dd.type })
        isLayoutFrozen = true

        LoggerHolder.logger.debug(TAG, "addNextGamesRecyclerOnPreDrawListener", null)
        // Each call for a task that is not the last registers the listener again.
        viewTreeObserver.addOnPreDrawListener(preDrawListener)

      }
    }



    // Types not listed fall to the empty else branch. The previous child and toolbar title then
    // stay on screen.
    when (currentTask) {

      TaskType.BARCODE -> {
        binding!!.toolbarTitle.text = getString(R.string.task_run_title, getString(R.string.task_barcode_label))
        val fragment = QuadaLioFragment()
        fragment.arguments = Bundle().apply {
          // as? yields null when the config is not a QuadaLio, so the child gets a null config
          // instead of a cast failure.
          putParcelable("arg_task_config", taskConfig as? QuadaLio)
          putString("arg_reminder", reminder)
        }
        fragment.onDoneAction = unitProvider
        showFragment(fragment)
      }

      TaskType.MEMORY -> {
        binding!!.toolbarTitle.text = getString(R.string.task_run_title, getString(R.string.task_memory_label))
        val fragment = MemoryTaskFragment()
        fragment.arguments = Bundle().apply {
          // Unlike the barcode branch, no onDoneAction is set here. The same holds for ORDER and
          // MATCH.
          putParcelable("arg_task_config", taskConfig as? MemoryTask)
          putString("arg_reminder", reminder)
        }
        showFragment(fragment)
      }

      TaskType.MATH -> {
        binding!!.toolbarTitle.text = getString(R.string.task_run_title, getString(R.string.task_math_label))
        val fragment = MathTaskFragment()
        fragment.arguments = Bundle().apply {
          putParcelable("arg_task_config", taskConfig as? MathTask)
          putString("arg_reminder", reminder)
        }
        fragment.onDoneAction = unitProvider
        showFragment(fragment)
      }

      TaskType.ORDER -> {
        binding!!.toolbarTitle.text = getString(R.string.task_run_title, getString(R.string.task_order_label))
        val fragment = OrderTaskFragment()
        fragment.arguments = Bundle().apply {
          putParcelable("arg_task_config", taskConfig as? OrderTask)
          putString("arg_reminder", reminder)
        }
        showFragment(fragment)
      }

      TaskType.MATCH -> {
        binding!!.toolbarTitle.text = getString(R.string.task_run_title, getString(R.string.task_match_label))
        val fragment = MatchTaskFragment()
        fragment.arguments = Bundle().apply {
          putParcelable("arg_task_config", taskConfig as? MatchTask)
          putString("arg_reminder", reminder)
        }
        showFragment(fragment)
      }

      TaskType.REWRITE -> {
        binding!!.toolbarTitle.text = getString(R.string.task_run_title, getString(R.string.task_rewrite_label))
        val fragment = QuaneBexFragment()
        fragment.arguments = Bundle().apply {
          putParcelable("arg_task_config", taskConfig as? QuaneBex)
          putString("arg_reminder", reminder)
        }
        fragment.onDoneAction = unitProvider
        showFragment(fragment)
      }

      TaskType.REPEAT -> {
        binding!!.toolbarTitle.text = getString(R.string.task_run_title, getString(R.string.task_repeat_label))
        val fragment = RepeatTaskFragment()
        fragment.arguments = Bundle().apply {
          putParcelable("arg_task_config", taskConfig as? RepeatTask)
          putString("arg_reminder", reminder)
        }
        fragment.onDoneAction = unitProvider
        showFragment(fragment)
      }

      TaskType.SHAKE -> {
        binding!!.toolbarTitle.text = getString(R.string.task_run_title, getString(R.string.task_shake_label))
        val fragment = ShakeTaskFragment()
        fragment.arguments = Bundle().apply {
          putParcelable("arg_task_config", taskConfig as? ShakeTask)
          putString("arg_reminder", reminder)
        }
        fragment.onDoneAction = unitProvider
        showFragment(fragment)
      }

      else -> {
      }
    }
    // The lambda captures currentTask, so the info dialog always matches the task shown by this
    // call.
    binding!!.infoBtn.setOnClickListener { activity?.let { TaskUtil.openTaskInfoDialog(currentTask, it) } }
  }

  // Created once with the fragment, so every add and remove in this class refers to the same
  // object.
  private val preDrawListener = NextGamesPreDrawListener(this)

  final override fun onKeyEvent(keyEvent: KeyEvent): Boolean {
    // Returns false when there is no child or the child does not implement KeyHandler.
    return (childFragmentManager.findFragmentById(R.id.task_fragment) as? KeyHandler)?.onKeyEvent(keyEvent) ?: false
  }

  companion object {
    /**
     * Log tag passed to every debug call in this class.
     */
    private const val TAG = "n7.BaseTaskContainerF"
  }
}
