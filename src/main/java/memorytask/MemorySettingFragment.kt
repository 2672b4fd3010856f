/*
 * Shows the settings screen for the memory task, where a four-step seek bar picks the board size
 * and each step updates a size label and resizes a preview grid. Saved settings arriving through
 * alarmEditViewModel move the seek bar, and that move refreshes the label and grid in turn. The
 * task property turns the current seek bar position back into a MemoryTask. The view binding
 * exists only between onCreateView and onDestroyView.
 */
package memorytask

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import app.binding.MemorySettingBinding
import app.taskcontainer.TaskSettingsFragment
import board.BoardGridSpans
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.entity.task.Task
import com.belmenix.icantwakeup.model.entity.task.TaskType
import com.belmenix.icantwakeup.model.entity.task.tasks.MemoryTask
import util.applyIconBackground
import util.setGridSize

class MemorySettingFragment : TaskSettingsFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; every binding!! access, including the
     * toolbar getter, throws outside that window.
     */
    private var binding: MemorySettingBinding? = null

    override val toolbar: Toolbar
        get() {
            return binding!!.memorySettingToolbar
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_memory_setting, container, false)
        initBinding(view)
        return view
    }

    private fun initBinding(view: View) {
        binding = MemorySettingBinding.bind(view)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view hierarchy be released while the fragment
        // itself may stay alive.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar.title = getString(R.string.task_title, getString(R.string.task_memory_label))

        // Draws the label and grid for level 0 before any saved task config arrives.
        setLevel(DEFAULT_PROGRESS)
        binding!!.level.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Fires for user drags and for programmatic changes alike, so the observer below
                // also refreshes the label and grid through this path.
                setLevel(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // No operation
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // No operation
            }
        })
        context?.let {
            applyIconBackground(it,
                binding!!.iconBackground,
                binding!!.iconBackground2,
                binding!!.cornerTopLeft,
                binding!!.cornerBottomRight,
                true)
        }
        with(binding!!) {
            infoBtn.setOnClickListener { TaskUtil.openTaskInfoDialog(TaskType.MEMORY, requireActivity()) }
        }
        alarmEditViewModel.taskConfigLiveData.observe(viewLifecycleOwner, Observer {
            // Updates with no memory entry in taskConfigs are ignored, leaving the seek bar where
            // it is.
            val task = (it?.taskConfigs?.get(TaskType.MEMORY) as? MemoryTask) ?: return@Observer
            // Progress becomes the size's ordinal and the task getter reads it back through its
            // when, so the two agree only while the enum's ordinals follow SMALL, MEDIUM, BIG,
            // EXTRA_BIG.
            binding!!.level.progress = task.size.ordinal
        })
    }

    override val task: Task
        get() = MemoryTask(
            when (binding!!.level.progress) {
                0 -> MemoryTask.Size.SMALL
                1 -> MemoryTask.Size.MEDIUM
                2 -> MemoryTask.Size.BIG
                3 -> MemoryTask.Size.EXTRA_BIG
                else ->  MemoryTask.Size.SMALL
            }
        )

    private fun setLevel(level: Int) {
        // 0 1 2 3
        if (level !in 0..3) {
            return
        }
        try{
            with(binding!!) {
                // One index selects both the label and the grid shape; for example, level 2 takes
                // the third label and a grid of BoardGridSpans.rows[2] by columns[2].
                levelTitle.text = resources.getStringArray(R.array.task_board_sizes)[level]
                gridLayout.setGridSize(BoardGridSpans.rows[level], BoardGridSpans.columns[level])
            }
        }
        catch (e: IndexOutOfBoundsException) {
            // If an array is shorter than the level, the first label is shown, and the grid keeps
            // its previous size because setGridSize was not reached.
            binding!!.levelTitle.text = resources.getStringArray(R.array.task_board_sizes)[0]
        }
    }

    companion object {
        const val DEFAULT_PROGRESS = 0
    }
}
