/*
 * Memory task screen. It builds a grid of MemoryCellView buttons sized by the view model, ties
 * each cell's click to its row and column, and repaints cells from the view model's cellUpdates
 * LiveData. The view model is shared at activity scope and built from the Task passed in
 * arguments, or from a default MemoryTask when there is none. Cells are kept in a flat list in
 * row-major order, which is how the index in each ButtonModel finds its button. When finishedState
 * turns true, the task listener is told the task is complete.
 */
package ui.memorytask

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import app.binding.MainActivityBinding
import app.holiday.TaskViewModelFactory
import app.taskcontainer.BaseTaskFragment
import ui.widget.HideOnAnimationEnd
import app.logging.core.LoggerHolder
import util.applyIconBackground
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.entity.task.Task
import com.belmenix.icantwakeup.model.entity.task.tasks.MemoryTask
import app.prefs.SettingsHub
import org.kodein.di.instance

class MemoryTaskFragment : BaseTaskFragment() {

    /**
     * Typed as the MemoryViewModel interface but resolved as MemoryTaskViewModel from the
     * activity's ViewModelStore, so it lives as long as the activity rather than this view.
     */
    internal val viewModel: MemoryViewModel by lazy {
        ViewModelProvider(requireActivity(),
                TaskViewModelFactory(arguments?.getParcelable<Task>("arg_task_config")
                        ?: MemoryTask())).get(MemoryTaskViewModel::class.java)
    }

    /**
     * Row-major order: the cell at row r, column c is at r * columnCount + c, so with 3 columns,
     * row 1 column 2 is index 5.
     */
    private val cells: ArrayList<MemoryCellView> = ArrayList()
    private var binding: MainActivityBinding? = null

    private val settings by instance<SettingsHub>()
    /**
     * Read once, on the first reveal with a valid color, and kept for the life of this fragment
     * instance.
     */
    private val soundEnabled by lazy { settings.volumeSetting.memoryShowNumbersPref.value }

    override fun reloadContent() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_task_memory, container, false)

        // Looks up a direct child of the layout and fails with the resource name when it is missing
        fun <T : View> findRequired(id: Int): T = ViewBindings.findChildViewById<T>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))

        val cornerBottomRight = findRequired<ImageView>(R.id.corner_bottom_right)
        val cornerTopLeft = findRequired<ImageView>(R.id.corner_top_left)
        val iconBackground = findRequired<ImageView>(R.id.icon_background)
        val iconBackground2 = findRequired<ImageView>(R.id.icon_background2)
        val reminderText = findRequired<TextView>(R.id.reminder_text)
        val table = findRequired<TableLayout>(R.id.table_layout)

        binding = MainActivityBinding(
                rootView as FrameLayout,
                cornerBottomRight,
                cornerTopLeft,
                iconBackground,
                iconBackground2,
                reminderText,
                table
        )
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // A recreated view appends a fresh set of cells, so without clearing, every index would
        // point at buttons from the destroyed view.
        cells.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LoggerHolder.logger.debug(TAG, "onViewCreated", null)
        viewModel.load()
        bindSubtitle(binding!!.reminderText)
        // All cells share one themed context, so each picks up the TaskSquareButton style.
        val squareButtonCtw = ContextThemeWrapper(context, R.style.TaskSquareButton)
        for (index0 in 0 until viewModel.rowCount) {
            val tableRow = TableRow(context)
            // Weight 1 on each row and on each cell splits the table evenly, which makes all cells
            // the same size.
            tableRow.layoutParams = TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.MATCH_PARENT,
                    1F)

            binding!!.table.addView(tableRow)
            for (index1 in 0 until viewModel.columnCount) {
                val squareButton = MemoryCellView(squareButtonCtw)
                cells.add(squareButton)
                // Each listener is given the cell's row and column, not its flat index.
                squareButton.setOnClickListener(MultiTargetClickListener(this, index0, index1))
                squareButton
                        .layoutParams = TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.MATCH_PARENT,
                        1F)

                tableRow.addView(squareButton)
            }
        }

        // Observing with viewLifecycleOwner drops the observer when the view is destroyed, so
        // updates never reach cleared cells.
        viewModel.cellUpdates.observe(viewLifecycleOwner, { squareButton ->
            when (squareButton?.type) {
                // Clears both the tint and the number, returning the cell to its plain look.
                ButtonType.HIDE -> {
                    cells[squareButton.index].apply {
                        background?.colorFilter = null
                        text = null
                    }
                }
                ButtonType.SHOW_AND_HIDE_INSTANTLY -> {
                    resources.getIntArray(R.array.memory_colors).run {
                        // A color slot outside the memory_colors array, including the default -1,
                        // leaves the cell untouched.
                        if (squareButton.colorIndex in indices) {
                            // When the setting is off, the cell gets the color without its number.
                            if (soundEnabled) {
                                cells[squareButton.index].apply {
                                    background?.setColorFilter(this@run[squareButton.colorIndex], PorterDuff.Mode.SRC_IN)
                                    text = "${squareButton.value}"
                                }
                            } else {
                                cells[squareButton.index].apply {
                                    background?.setColorFilter(this@run[squareButton.colorIndex], PorterDuff.Mode.SRC_IN)
                                }
                            }
                        }
                    }
                }
                ButtonType.REMOVE -> {
                    cells[squareButton.index].apply {
                        // Disabled first so it can't be tapped during the 200 ms fade, and
                        // HideOnAnimationEnd is attached to run when the fade ends.
                        isEnabled = false
                        val fadeOutAnimation = AlphaAnimation(1f, 0f)
                        fadeOutAnimation.duration = 200
                        fadeOutAnimation.setAnimationListener(HideOnAnimationEnd(this))
                        startAnimation(fadeOutAnimation)
                    }
                }
                else -> {}
            }
        })

        viewModel.finishedState.observe(viewLifecycleOwner, { finished ->
            if (finished) {
                // A null taskListener means completion goes unreported.
                taskListener?.onTaskCompleted()
            }
        })
        context?.let {
            // Skipped when the fragment has no context.
            applyIconBackground(it,
                    binding!!.iconBackground,
                    binding!!.iconBackground2,
                    binding!!.cornerTopLeft,
                    binding!!.cornerBottomRight,
                    false)
        }
    }

    companion object {

        private const val TAG = "app.MemoryTaskFragment"
    }
}
