/*
 * Shows the settings screen for the order task: a seek bar picks one of four board sizes, and each
 * change updates a size title and resizes a preview grid. The view binding is built by hand when
 * the view is created and cleared when it is destroyed, so every binding access must fall between
 * those two calls. When the view is ready, the screen shows size 0, then listens to the seek bar
 * and to the shared task configuration. A stored order task moves the seek bar, and the seek bar
 * position is turned back into an order task through the task property.
 */
package ordersetting

import android.annotation.SuppressLint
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
import androidx.viewbinding.ViewBindings
import app.taskcontainer.TaskSettingsFragment
import com.velvatro.alarmclock.R
import com.velvatro.alarmclock.databinding.FragmentOrderSettingBinding
import com.belmenix.icantwakeup.model.entity.task.Task
import com.belmenix.icantwakeup.model.entity.task.TaskType
import com.belmenix.icantwakeup.model.entity.task.tasks.OrderTask
import styling.ThemeUtils
import ui.common.InfoDialog
import ui.resizeGrid
import unnamed.PendingIntentFlags

class OrderSettingFragment : TaskSettingsFragment() {

    /**
     * Seek bar position shown before any stored configuration arrives.
     */
    private val defaultProgress = 0
    /**
     * Set in onCreateView and cleared in onDestroyView; every access uses !!, so reading it
     * outside that window throws.
     */
    private var binding: FragmentOrderSettingBinding? = null
    /**
     * Builds a new task from the current seek bar position each time it is read, so it reflects
     * the position at that moment.
     */
    override val task: Task
        get() = OrderTask(
            when (binding!!.level.progress) {
                0 -> OrderTask.Size.SMALL
                1 -> OrderTask.Size.MEDIUM
                2 -> OrderTask.Size.BIG
                3 -> OrderTask.Size.EXTRA_BIG
                else -> OrderTask.Size.SMALL
            }
        )
    override val toolbar: Toolbar
        get() = binding!!.orderSettingToolbar

    @SuppressLint("SetTextI18n")
    fun showSize(size: Int) {
        try {
            when (size) {
                0 -> {
                    binding!!.levelTitle.text = resources.getStringArray(R.array.task_board_sizes)[0].toString()
                    val gridSize = PendingIntentFlags.boardSizes[size]
                    resizeGrid(binding!!.gridLayout, gridSize, gridSize)
                }
                1 -> {
                    binding!!.levelTitle.text = resources.getStringArray(R.array.task_board_sizes)[1].toString()
                    val gridSize = PendingIntentFlags.boardSizes[size]
                    resizeGrid(binding!!.gridLayout, gridSize, gridSize)
                }
                2 -> {
                    binding!!.levelTitle.text = resources.getStringArray(R.array.task_board_sizes)[2].toString()
                    val gridSize = PendingIntentFlags.boardSizes[size]
                    resizeGrid(binding!!.gridLayout, gridSize, gridSize)
                }
                3 -> {
                    binding!!.levelTitle.text = resources.getStringArray(R.array.task_board_sizes)[3].toString()
                    val gridSize = PendingIntentFlags.boardSizes[size]
                    resizeGrid(binding!!.gridLayout, gridSize, gridSize)
                }
            }
        } catch (e: IndexOutOfBoundsException) {
            binding!!.levelTitle.text = resources.getStringArray(R.array.task_board_sizes)[0]
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_order_setting, container, false)
        // Holds the ID of the view being looked up, reported if it is missing
        var missingId = R.id.corner_bottom_right
        // Any missing view leaves this block through return@run and falls through to the throw
        // below; only a complete lookup reaches the return.
        run {
            val cornerBottomRight = ViewBindings.findChildViewById<View>(view, missingId) as ImageView? ?: return@run
            missingId = R.id.corner_top_left
            val cornerTopLeft = ViewBindings.findChildViewById<View>(view, missingId) as ImageView? ?: return@run
            missingId = R.id.fragmentContainer
            val fragmentContainer = ViewBindings.findChildViewById<View>(view, missingId) as ConstraintLayout? ?: return@run
            missingId = R.id.grid_layout
            val gridLayout = ViewBindings.findChildViewById<View>(view, missingId) as TableLayout? ?: return@run
            missingId = R.id.icon_background
            val iconBackground = ViewBindings.findChildViewById<View>(view, missingId) as ImageView? ?: return@run
            missingId = R.id.icon_background2
            val iconBackground2 = ViewBindings.findChildViewById<View>(view, missingId) as ImageView? ?: return@run
            missingId = R.id.info_btn
            val infoButton = ViewBindings.findChildViewById<View>(view, missingId) as ImageView? ?: return@run
            missingId = R.id.level
            val level = ViewBindings.findChildViewById<View>(view, missingId) as SeekBar? ?: return@run
            missingId = R.id.level_title
            val levelTitle = ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@run
            missingId = R.id.orderSettingToolbar
            val orderSettingToolbar = ViewBindings.findChildViewById<View>(view, missingId) as Toolbar? ?: return@run
            val root = view as NestedScrollView
            binding = FragmentOrderSettingBinding(
                root, cornerBottomRight, cornerTopLeft, fragmentContainer, gridLayout,
                iconBackground, iconBackground2, infoButton, level, levelTitle, orderSettingToolbar
            )
            return root
        }
        val resourceName = view.resources.getResourceName(missingId)
        // If the grid layout is missing, for example, the message names grid_layout, because
        // missingId was set just before that lookup.
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not hold a destroyed view.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar.title = getString(R.string.task_title, getString(R.string.task_order_label))

        // Runs before the listener is set, so the first size is shown directly rather than through
        // a progress change.
        showSize(defaultProgress)
        binding!!.level.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // fromUser is ignored, so progress set from code, such as by the observer
                    // below, also updates the title and grid.
                    showSize(progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            }
        )
        context?.let {
            ThemeUtils.applyIconBackground(
                it,
                binding!!.iconBackground, binding!!.iconBackground2, binding!!.cornerTopLeft, binding!!.cornerBottomRight, true
            )
        }
        binding!!.infoBtn.setOnClickListener {
            context?.let {
                InfoDialog(it).apply {
                    messageText = getString(R.string.task_order_info)
                    show()
                }
            }
        }


        // A stored order task's size ordinal becomes the seek bar position. This round trip
        // matches the task getter only if the enum ordinals follow the same order as its 0..3
        // mapping.
        alarmEditViewModel.taskConfigLiveData.observe(
            viewLifecycleOwner,
            { tasks ->
                val progress = (
                        tasks?.taskConfigs?.get(TaskType.ORDER) as? OrderTask
                        )?.size?.ordinal

                // With no order entry, or an entry that is not an OrderTask, the seek bar keeps
                // its current position.
                if(progress != null)
                    binding!!.level.progress = progress
            }
        )


    }
}
