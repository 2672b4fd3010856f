package app.paging

import ac.b_2
import app.alarm.serialization.t0_2
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.lifecycle.k0_2
import app.holiday.TaskViewModelFactory
import app.logging.core.LoggerHolder
import app.taskcontainer.BaseTaskFragment
import com.google.android.gms.internal.ads.te_2
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.entity.task.Task
import com.belmenix.icantwakeup.model.entity.task.tasks.RepeatTask
import ui.dialog.TaskInfoDialog
import ui.widget.ScaleInOnAnimationEnd
import ui.widget.SquareButton

class RepeatTaskFragment : BaseTaskFragment(), RepeatTaskView
{

    companion object
    {
        const val DEFAULT_COUNT = 0
    }

    var binding: te_2? = null

    // Built on first access, which needs the fragment attached since requireActivity throws
    // otherwise; no argument falls back to a default RepeatTask.
    val viewModel: RepeatTaskPresenter by lazy {
        val taskArg = arguments
            ?.getParcelable<Task>("arg_task_config") ?: RepeatTask()

        k0_2(requireActivity(), TaskViewModelFactory(taskArg))
            .a(RepeatTaskViewModel::class.java)
    }

    // Filled row by row, so a button's index is row * columns + column, e.g. row 1, column 2 of
    // three columns is 5.
    val dayButtons = ArrayList<SquareButton>()

    override fun animateButton(model: ButtonModel)
    {
        // Models with startAnimation false change nothing here, so resetSequence has no visible
        // effect.
        if (model.startAnimation) {

            val view = dayButtons[model.index]
            // Shrinks to half size about the button's centre over 300 ms; ScaleInOnAnimationEnd is
            // given the button.
            val scaleAnimation = ScaleAnimation(
                1f,
                0.5f,
                1f,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )
            scaleAnimation.duration = 300
            scaleAnimation.interpolator = AccelerateDecelerateInterpolator()
            scaleAnimation.setAnimationListener(ScaleInOnAnimationEnd(view))
            view.startAnimation(scaleAnimation)
        }
    }

    // Only detaches the presenter; the grid and binding stay as they are.
    override fun reloadContent()
    {
        viewModel.detachView()
    }

    override fun enableButtons()
    {
        for (index in 0 until dayButtons.size)
        {
            dayButtons[index].isClickable = true
        }
    }

    override fun disableButtons()
    {
        for (index in 0 until dayButtons.size)
        {
            dayButtons[index].isClickable = false
        }
    }

    override fun setProgress2(count: Int)
    {
        // binding is null after onDestroyView; the resulting exception is caught and logged, so a
        // late presenter call can't crash.
        try
        {
            (binding!!.f as ProgressBar).setProgress(count)
        }
        catch (e: Exception)
        {
            LoggerHolder.logger.error("n7.RepeatTaskFragment", "error", e)
        }
    }

    override fun onComplete()
    {
        // With no taskListener, completion is dropped.
        taskListener?.onTaskCompleted()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        val rootView = inflater.inflate(R.layout.fragment_task_repeat, container, false)
        // Binds the required child views; the first missing one is reported by its id
        var missingId = R.id.corner_bottom_right
        val cornerBottomRight = b_2.o(rootView, R.id.corner_bottom_right) as ImageView?
        if (cornerBottomRight != null)
        {
            missingId = R.id.corner_top_left
            val cornerTopLeft = b_2.o(rootView, R.id.corner_top_left) as ImageView?
            if (cornerTopLeft != null)
            {
                missingId = R.id.icon_background
                val iconBackground = b_2.o(rootView, R.id.icon_background) as ImageView?
                if (iconBackground != null)
                {
                    missingId = R.id.icon_background2
                    val iconBackground2 = b_2.o(rootView, R.id.icon_background2) as ImageView?
                    if (iconBackground2 != null)
                    {
                        missingId = R.id.progress_bar
                        val progressBar = b_2.o(rootView, R.id.progress_bar) as ProgressBar?
                        if (progressBar != null)
                        {
                            missingId = R.id.reminder_text
                            val reminderText = b_2.o(rootView, R.id.reminder_text) as TextView?
                            if (reminderText != null)
                            {
                                missingId = R.id.repeat_btn
                                val repeatButton = b_2.o(rootView, R.id.repeat_btn) as Button?
                                if (repeatButton != null)
                                {
                                    missingId = R.id.table_layout
                                    val tableLayout = b_2.o(rootView, R.id.table_layout) as TableLayout?
                                    if (tableLayout != null)
                                    {
                                        // The layout root must be a FrameLayout or this cast
                                        // throws.
                                        val root = rootView as FrameLayout
                                        // onViewCreated reads f as the progress bar, g as the
                                        // reminder text, h as the repeat button and i as the
                                        // table, so this argument order must stay in step.
                                        binding = te_2(
                                            root, cornerBottomRight, cornerTopLeft, iconBackground,
                                            iconBackground2, progressBar, reminderText, repeatButton,
                                            tableLayout, 2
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
        // Reached only when a lookup returned null; missingId then names the first view not found.
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView()
    {
        super.onDestroyView()

        LoggerHolder.logger.debug("n7.RepeatTaskFragment", "onDestroyView", null)

        // Clears the presenter's view and pending callbacks before binding is dropped, so nothing
        // reaches this fragment afterwards.
        viewModel.destroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        LoggerHolder.logger.debug("n7.RepeatTaskFragment", "onViewCreated", null)

        // A new sequence on every view creation, before any button exists.
        viewModel.shuffleSequence()

        // Non-null here because onCreateView either set binding or threw.
        val viewBinding = binding!!

        val messageView = viewBinding.g as TextView

        bindSubtitle(messageView)

        val buttonParentContext = ContextThemeWrapper(
            context, R.style.TaskSquareButton
        )
        // Grids taller than wide get 60 px (raw pixels) of side padding per row, narrowing the
        // cells.
        val rowSpaceOffset = if (viewModel.getRowCount() > viewModel.getColumnCount()) 60 else 0

        for (iRow in 0 until viewModel.getRowCount())
        {
            val row = TableRow(context)
            // Equal weights of 1.0 for rows and buttons share the table's space evenly.
            row.layoutParams = TableLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f
            )
            row.setPadding(rowSpaceOffset, 0, rowSpaceOffset, 0)
            (viewBinding.i as TableLayout).addView(row)

            for (iColumn in 0 until viewModel.getColumnCount())
            {
                val button = SquareButton(buttonParentContext)
                dayButtons.add(button)
                // Each button carries its own row and column.
                button.setOnClickListener(GridClickListener(this, iRow, iColumn))
                button.layoutParams = TableRow.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f
                )
                row.addView(button)
            }
        }

        (viewBinding.f as ProgressBar).max = viewModel.getRepeatCount()

        // Attached only after every button exists, so presenter callbacks can index dayButtons.
        viewModel.attachView(this)

        context
            ?.let {
                t0_2.w0(
                    it,
                    viewBinding.d as ImageView,
                    viewBinding.e as ImageView,
                    viewBinding.c as ImageView?,
                    viewBinding.b as ImageView?,
                    16
                )
            }

        val repeatBtn = viewBinding.h as Button
        repeatBtn.setOnClickListener {
            viewModel.startCountdown()
        }

        // Shown on every view creation; confirming starts the same countdown as the repeat button,
        // with the repeat count in the message.
        val dlg = TaskInfoDialog(requireContext(), activityCallback)
        dlg.message = getString(R.string.task_repeat_start_info, viewModel.getRepeatCount().toString())
        dlg.onConfirm = { viewModel.startCountdown() }
        dlg.show()
    }

    override fun invokeCallback()
    {
        onDoneAction?.invoke()
    }
}
