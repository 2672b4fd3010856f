/*
 * Shows the order puzzle as a square grid of buttons driven by a shared view model. onViewCreated
 * reshuffles the model, builds size × size buttons in row-major order, then observes the button
 * models and the completion flag. Button list positions must equal model indices, so the list is
 * emptied whenever the view is destroyed.
 */
package app.ordertask

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TableRow
import androidx.lifecycle.ViewModelProvider
import com.velvatro.alarmclock.R
import com.velvatro.alarmclock.databinding.FragmentTaskOrderBinding
import com.belmenix.icantwakeup.model.entity.task.Task
import com.belmenix.icantwakeup.model.entity.task.tasks.OrderTask
import app.logging.core.LoggerHolder
import app.holiday.TaskViewModelFactory
import app.taskcontainer.BaseTaskFragment
import styling.ThemeUtils
import ui.widget.SquareButton

class OrderTaskFragment : BaseTaskFragment() {
    companion object {
        private const val DEFAULT_INDEX = 0
    }

    /**
     * Scoped to the activity, so it outlives this view; the task comes from the "arg_task_config"
     * argument or a new OrderTask, and the cast relies on the created OrderTaskViewModel
     * implementing OrderTaskState.
     */
    val viewModel by lazy {
        ViewModelProvider(requireActivity(),
                TaskViewModelFactory((arguments?.getParcelable("arg_task_config") as Task?)
                        ?: OrderTask()))
                .get(OrderTaskViewModel::class.java) as OrderTaskState
    }

    private var viewBinding: FragmentTaskOrderBinding? = null
    private val buttons = ArrayList<SquareButton>()

    override fun reloadContent() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_task_order, container, false)
        viewBinding = FragmentTaskOrderBinding.bind(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
        // Without this a rebuilt view would append after stale buttons and every index would be
        // shifted.
        buttons.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LoggerHolder.logger.debug("app.OrderTaskFragment", "onViewCreated", null)

        bindSubtitle(viewBinding!!.reminderText)
        // Reshuffles and clears the selection each time the view is created.
        viewModel.shuffle()

        val buttonStyle = ContextThemeWrapper(context, R.style.TaskSquareButton)
        for (i in 0 until viewModel.getGridSize()) {
            val row = TableRow(context)
            row.layoutParams = TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT, 1.0f)
            viewBinding!!.tableLayout.addView(row)
            for (j in 0 until viewModel.getGridSize()) {
                val button = SquareButton(buttonStyle)
                // With a 3×3 grid, row 1 column 2 lands at position 5, matching model index i *
                // size + j.
                buttons.add(button)
                button.setOnClickListener(IndexClickListener(this, i, j))
                button.layoutParams = TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT, 1.0f)
                row.addView(button)
            }
        }

        // Each emission carries the whole set, so every label and selected look is rewritten.
        viewModel.getButtons().observe(viewLifecycleOwner) { buttons ->
            for (button in buttons) {
                this.buttons[button.index].setText(button.value.toString())

                if (button.pressed) {
                    this.buttons[button.index].select()
                } else {
                    // Removes the selected look by hand: flag off and background colour filter
                    // cleared.
                    this.buttons[button.index].apply {
                        squareButtonSelected = false
                        background?.setColorFilter(null)
                    }
                }
            }
        }
        // Only true reports completion; false is ignored.
        viewModel.getCompleted().observe(viewLifecycleOwner) { completed ->
            if (completed) {
                taskListener?.onTaskCompleted()
            }
        }

        context?.run {
            ThemeUtils.applyIconBackground(this, viewBinding!!.iconBackground, viewBinding!!.iconBackground2, viewBinding!!.cornerTopLeft, viewBinding!!.cornerBottomRight, false)
        }
    }
}
