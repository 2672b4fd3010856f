/*
 * Screen for a repeat task: a grid of square buttons lights cells in a sequence, and the user
 * presses them back in the same order. The view model comes from the activity's ViewModelProvider,
 * so it outlives this fragment's view. onViewCreated shuffles a new sequence, builds rows ×
 * columns buttons, attaches itself as the view and shows an info dialog whose confirm starts the
 * show. The view model then calls back through RepeatTaskView to light cells, toggle clicks, move
 * the progress bar and report completion. onDestroyView detaches it and drops the binding.
 */
package app.paging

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
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import app.binding.TaskRepeatBinding
import app.holiday.TaskViewModelFactory
import app.logging.core.LoggerHolder
import app.taskcontainer.BaseTaskFragment
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.entity.task.Task
import com.belmenix.icantwakeup.model.entity.task.tasks.RepeatTask
import ui.dialog.TaskInfoDialog
import ui.widget.ScaleInOnAnimationEnd
import ui.widget.SquareButton
import util.applyIconBackground

class RepeatTaskFragment : BaseTaskFragment(), RepeatTaskView
{

    companion object
    {
        const val DEFAULT_COUNT = 0
    }

    // It is set only between onCreateView and onDestroyView, so binding!! outside that window
    // throws.
    var binding: TaskRepeatBinding? = null

    val viewModel: RepeatTaskPresenter by lazy {
        // The task comes from the "arg_task_config" argument, or is a default RepeatTask when the
        // fragment has none.
        val taskArg = arguments
            ?.getParcelable<Task>("arg_task_config") ?: RepeatTask()

        // It is scoped to the activity: the factory only runs when no RepeatTaskViewModel exists
        // yet, so a later fragment in the same activity gets the existing one with its task.
        ViewModelProvider(requireActivity(), TaskViewModelFactory(taskArg))
            .get(RepeatTaskViewModel::class.java)
    }

    // Buttons are kept in row-major order, so a button's place here is iRow × columns + iColumn,
    // the same index ButtonModel and the view model's grid use. With 3 columns, row 1 column 2 is
    // index 5.
    val dayButtons = ArrayList<SquareButton>()

    override fun animateButton(model: ButtonModel)
    {
        // A cell is lit while it is shown or pressed; models with startAnimation false (resetSequence) turn it off.
        val view = dayButtons[model.index]
        if (!model.startAnimation) {
            view.squareButtonSelected = false
            view.background?.setColorFilter(null)
        } else {
            view.select()
            // Shrinks the cell from full to half size around its centre over 300 ms. The listener,
            // given the view, runs when the animation ends.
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

    override fun reloadContent()
    {
        // Detaching clears the view model's view and its queued handler callbacks, so a running
        // sequence show stops here.
        viewModel.detachView()
    }

    override fun enableButtons()
    {
        for (index in 0 until dayButtons.size)
        {
            dayButtons[index].isClickable = true
        }
    }

    // The view model calls this at the start of each show and enableButtons after the last cell is
    // shown, so presses can't land mid-sequence.
    override fun disableButtons()
    {
        for (index in 0 until dayButtons.size)
        {
            dayButtons[index].isClickable = false
        }
    }

    override fun setProgress2(count: Int)
    {
        try
        {
            // Any failure, such as a null binding after the view is gone, is logged instead of
            // thrown.
            binding!!.progressBar.setProgress(count)
        }
        catch (e: Exception)
        {
            LoggerHolder.logger.error("n7.RepeatTaskFragment", "error", e)
        }
    }

    override fun onComplete()
    {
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
        val cornerBottomRight = ViewBindings.findChildViewById<ImageView>(rootView, R.id.corner_bottom_right)
        if (cornerBottomRight != null)
        {
            missingId = R.id.corner_top_left
            val cornerTopLeft = ViewBindings.findChildViewById<ImageView>(rootView, R.id.corner_top_left)
            if (cornerTopLeft != null)
            {
                missingId = R.id.icon_background
                val iconBackground = ViewBindings.findChildViewById<ImageView>(rootView, R.id.icon_background)
                if (iconBackground != null)
                {
                    missingId = R.id.icon_background2
                    val iconBackground2 = ViewBindings.findChildViewById<ImageView>(rootView, R.id.icon_background2)
                    if (iconBackground2 != null)
                    {
                        missingId = R.id.progress_bar
                        val progressBar = ViewBindings.findChildViewById<ProgressBar>(rootView, R.id.progress_bar)
                        if (progressBar != null)
                        {
                            missingId = R.id.reminder_text
                            val reminderText = ViewBindings.findChildViewById<TextView>(rootView, R.id.reminder_text)
                            if (reminderText != null)
                            {
                                missingId = R.id.repeat_btn
                                val repeatButton = ViewBindings.findChildViewById<Button>(rootView, R.id.repeat_btn)
                                if (repeatButton != null)
                                {
                                    missingId = R.id.table_layout
                                    val tableLayout = ViewBindings.findChildViewById<TableLayout>(rootView, R.id.table_layout)
                                    if (tableLayout != null)
                                    {
                                        // All eight children were found, and the root must be a
                                        // FrameLayout for this cast.
                                        val root = rootView as FrameLayout
                                        binding = TaskRepeatBinding(
                                            root, cornerBottomRight, cornerTopLeft, iconBackground,
                                            iconBackground2, progressBar, reminderText, repeatButton,
                                            tableLayout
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
        // getResourceName gives the full package:id/name form of the missing id, and the exception
        // aborts view creation.
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView()
    {
        super.onDestroyView()

        LoggerHolder.logger.debug("n7.RepeatTaskFragment", "onDestroyView", null)

        // destroy detaches the view and removes queued callbacks before binding is cleared, so no
        // queued step touches the old views.
        viewModel.destroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        LoggerHolder.logger.debug("n7.RepeatTaskFragment", "onViewCreated", null)

        // A new sequence is shuffled every time the view is created, including after recreation
        // with the same view model.
        viewModel.shuffleSequence()

        val viewBinding = binding!!

        val messageView = viewBinding.reminderText

        bindSubtitle(messageView)

        val buttonParentContext = ContextThemeWrapper(
            context, R.style.TaskSquareButton
        )
        // A grid taller than it is wide, such as 4 rows × 3 columns, gets 60 px side padding per
        // row. A square 3 × 3 grid gets none.
        val rowSpaceOffset = if (viewModel.getRowCount() > viewModel.getColumnCount()) 60 else 0

        // Clearing restarts the indexes at 0 when the view is rebuilt; otherwise the old buttons
        // would shift every index.
        dayButtons.clear()

        for (iRow in 0 until viewModel.getRowCount())
        {
            val row = TableRow(context)
            row.layoutParams = TableLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f
            )
            row.setPadding(rowSpaceOffset, 0, rowSpaceOffset, 0)
            viewBinding.tableLayout.addView(row)

            for (iColumn in 0 until viewModel.getColumnCount())
            {
                val button = SquareButton(buttonParentContext)
                dayButtons.add(button)
                button.setOnClickListener(GridClickListener(this, iRow, iColumn))
                button.layoutParams = TableRow.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f
                )
                row.addView(button)
            }
        }

        // The bar runs from 0 to the repeat count and is fed by setProgress2 with the count of
        // correct presses.
        viewBinding.progressBar.max = viewModel.getRepeatCount()

        // The view is attached after the grid exists, since the view model's callbacks index into
        // dayButtons.
        viewModel.attachView(this)

        context
            ?.let {
                applyIconBackground(
                    it,
                    viewBinding.iconBackground,
                    viewBinding.iconBackground2,
                    viewBinding.cornerTopLeft,
                    viewBinding.cornerBottomRight,
                    false
                )
            }

        val repeatBtn = viewBinding.repeatBtn
        repeatBtn.setOnClickListener {
            // Restarting cancels any show in progress and begins again from the first cell.
            viewModel.startCountdown()
        }

        // The dialog states the repeat count, and confirming starts the first show, just as the
        // repeat button does.
        val dlg = TaskInfoDialog(requireContext(), activityCallback)
        dlg.message = getString(R.string.task_repeat_start_info, viewModel.getRepeatCount().toString())
        dlg.onConfirm = { viewModel.startCountdown() }
        dlg.show()
    }

    override fun invokeCallback()
    {
        // Runs when the view model has finished showing the sequence, and does nothing when
        // onDoneAction is null.
        onDoneAction?.invoke()
    }
}
