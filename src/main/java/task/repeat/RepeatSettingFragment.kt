/*
 * Shows the settings screen for the repeat task: a seek bar picks one of three difficulty levels,
 * and each change updates the level title and the grid's size. The task getter turns the bar's
 * current position into a RepeatTask. onCreateView builds the binding by hand and onDestroyView
 * clears it, while onViewCreated wires the listeners and observes the shared alarm edit view
 * model, so a stored RepeatTask moves the bar. Members that dereference binding must run between
 * onCreateView and onDestroyView, or the assertion throws.
 */
package task.repeat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TableLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBindings

import app.binding.RepeatSettingBinding
import app.taskcontainer.TaskSettingsFragment

import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.entity.task.Task
import com.belmenix.icantwakeup.model.entity.task.TaskType
import com.belmenix.icantwakeup.model.entity.task.tasks.RepeatTask

import common.ViewHelpers
import memorytask.TaskUtil

import util.applyIconBackground
import util.setGridSize

/**
 * A simple [Fragment] subclass.
 */
class RepeatSettingFragment : TaskSettingsFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment keeps no views once its
     * view is gone.
     */
    private var binding: RepeatSettingBinding? = null

    override val task: Task
        get() {
            // Maps the bar position to a size: 0, 1 and 2 give SMALL, MEDIUM and BIG, and any
            // other value falls back to SMALL.
            return RepeatTask(
                when (binding!!.level.progress) {
                    0 -> RepeatTask.Size.SMALL
                    1 -> RepeatTask.Size.MEDIUM
                    2 -> RepeatTask.Size.BIG
                    else -> RepeatTask.Size.SMALL
                }
            )
        }

    /**
     * Updates the level title and the grid for the given difficulty level.
     */
    private fun updateDifficulty(progress: Int) {
        // Positions outside 0 to 2 match no branch and leave the title and grid unchanged.
        when (progress) {
            // Builds a title from the level name followed by the repeat count in parentheses, then
            // resizes the grid to that level's column and row counts. If any lookup is out of
            // range, the catch overwrites the title with the first difficulty name, and the grid
            // keeps its earlier size.
            0 -> try {
                binding!!.levelTitle.text =
                    resources.getStringArray(R.array.task_difficulties)[0] +
                            " (${ViewHelpers.repeatCounts[0]} " +
                            getString(R.string.task_repeat_label_repeats) + ")"
                with(ViewHelpers) {
                    binding!!.gridLayout
                        .setGridSize(columnCounts[0], rowCounts[0])
                }
            } catch (e: IndexOutOfBoundsException) {
                binding!!.levelTitle.text =
                    resources.getStringArray(R.array.task_difficulties)[0]
            }
            1 -> try {
                binding!!.levelTitle.text =
                    resources.getStringArray(R.array.task_difficulties)[1] +
                            " (${ViewHelpers.repeatCounts[1]} " +
                            getString(R.string.task_repeat_label_repeats) + ")"
                with(ViewHelpers) {
                    binding!!.gridLayout
                        .setGridSize(columnCounts[1], rowCounts[1])
                }
            } catch (e: IndexOutOfBoundsException) {
                // The fallback reads index 0, so a failed level 1 shows the first level's name.
                binding!!.levelTitle.text =
                    resources.getStringArray(R.array.task_difficulties)[0]
            }
            2 -> try {
                binding!!.levelTitle.text =
                    resources.getStringArray(R.array.task_difficulties)[2] +
                            " (${ViewHelpers.repeatCounts[2]} " +
                            getString(R.string.task_repeat_label_repeats) + ")"
                with(ViewHelpers) {
                    binding!!.gridLayout
                        .setGridSize(columnCounts[2], rowCounts[2])
                }
            } catch (e: IndexOutOfBoundsException) {
                binding!!.levelTitle.text =
                    resources.getStringArray(R.array.task_difficulties)[0]
            }
        }
    }

    /**
     * Reading this before onCreateView or after onDestroyView throws, because binding is null
     * then.
     */
    override val toolbar: Toolbar get() = binding!!.repeatSettingToolbar

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates without attaching, because the fragment's container adds the returned root
        // itself.
        val view = inflater.inflate(R.layout.fragment_repeat_setting, container, false)
        // Id of the view currently looked up, reported when it is missing
        var missingId = R.id.corner_bottom_right
        // Each lookup records its ID before searching. A null result leaves the block early with
        // missingId naming the absent view, and only a complete set of views reaches the return.
        run bind@{
            val cornerBottomRight =
                ViewBindings.findChildViewById<ImageView>(view, R.id.corner_bottom_right) ?: return@bind
            missingId = R.id.corner_top_left
            val cornerTopLeft =
                ViewBindings.findChildViewById<ImageView>(view, R.id.corner_top_left) ?: return@bind
            missingId = R.id.fragmentContainer
            // fragmentContainer is only checked for presence; its view is not kept in the binding.
            ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.fragmentContainer) ?: return@bind
            missingId = R.id.grid_layout
            val gridLayout =
                ViewBindings.findChildViewById<TableLayout>(view, R.id.grid_layout) ?: return@bind
            missingId = R.id.icon_background
            val iconBackground =
                ViewBindings.findChildViewById<ImageView>(view, R.id.icon_background) ?: return@bind
            missingId = R.id.icon_background2
            val iconBackground2 =
                ViewBindings.findChildViewById<ImageView>(view, R.id.icon_background2) ?: return@bind
            missingId = R.id.info_btn
            val infoBtn =
                ViewBindings.findChildViewById<ImageView>(view, R.id.info_btn) ?: return@bind
            missingId = R.id.level
            val level =
                ViewBindings.findChildViewById<SeekBar>(view, R.id.level) ?: return@bind
            missingId = R.id.level_title
            val levelTitle =
                ViewBindings.findChildViewById<TextView>(view, R.id.level_title) ?: return@bind
            missingId = R.id.repeatSettingToolbar
            val repeatSettingToolbar =
                ViewBindings.findChildViewById<Toolbar>(view, R.id.repeatSettingToolbar) ?: return@bind
            // The cast throws ClassCastException if the layout's root is not a NestedScrollView.
            val root = view as NestedScrollView
            binding = RepeatSettingBinding(
                root,
                cornerBottomRight,
                cornerTopLeft,
                gridLayout,
                iconBackground,
                iconBackground2,
                infoBtn,
                level,
                levelTitle,
                repeatSettingToolbar
            )
            return root
        }
        // Reached only after some lookup returned null; getResourceName turns the recorded ID into
        // a readable name for the message.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar.setTitle(
            getString(
                R.string.task_title,
                getString(R.string.task_repeat_label)
            )
        )

        // Fills the title and grid for level 0 before any stored task arrives.
        var initialProgress: Int = INITIAL_PROGRESS
        updateDifficulty(initialProgress)

        binding!!.level.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(bar: SeekBar?) {}
            override fun onStopTrackingTouch(bar: SeekBar?) {}

            override fun onProgressChanged(
                bar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // Runs for user drags and for programmatic changes alike, so the progress set in
                // onReadTask also refreshes the title and grid.
                updateDifficulty(progress)
            }
        })

        // Skipped when the fragment has no context.
        context?.let {
            applyIconBackground(
                it,
                binding!!.iconBackground,
                binding!!.iconBackground2,
                binding!!.cornerTopLeft,
                binding!!.cornerBottomRight,
                true
            )
        }

        binding!!.infoBtn.setOnClickListener {
            TaskUtil.openTaskInfoDialog(TaskType.REPEAT, requireActivity())
        }


        // The owner lambda returns the view's lifecycle, so updates are tied to the view rather
        // than to the fragment.
        alarmEditViewModel.taskConfigLiveData.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }) { typeTaskMap ->
            val task = typeTaskMap?.taskConfigs?.get(TaskType.REPEAT) as? RepeatTask

            task ?: return@observe
            onReadTask(task)
        }
    }

    private fun onReadTask(task: Task) {
        // Sets the bar to the size's ordinal, which fires onProgressChanged. The task getter maps
        // positions 0, 1 and 2 back to SMALL, MEDIUM and BIG, so the size survives the round trip
        // only while the enum declares them in that order. The cast throws for any task that is
        // not a RepeatTask.
        binding!!.level.progress = (task as RepeatTask).size.ordinal
    }

    companion object {
        /**
         * Bar position used for the title and grid before a stored task is read.
         */
        const val INITIAL_PROGRESS = 0
    }
}
