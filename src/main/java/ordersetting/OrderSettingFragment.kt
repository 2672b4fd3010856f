package ordersetting

import ac.b_2
import briralio.ViewLifecycleDispatcher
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
import app.settings.ViewClickListener
import app.taskcontainer.TaskSettingsFragment
import com.google.android.gms.internal.ads.re_2
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.entity.task.Task
import com.belmenix.icantwakeup.model.entity.task.TaskType
import com.belmenix.icantwakeup.model.entity.task.tasks.OrderTask
import ui.resizeGrid
import ui.setImageBackgroundAnimation
import unnamed.PendingIntentFlags

/**
 * Edits the order task's board size. The seek bar's position 0..3 selects a size, and the label
 * and preview grid follow it.
 */
class OrderSettingFragment : TaskSettingsFragment() {

    private val defaultProgress = 0
    private var binding: re_2? = null
    override val task: Task
        get() = OrderTask(
            when ((binding!!.i as SeekBar).progress) {
                0 -> OrderTask.Size.SMALL
                1 -> OrderTask.Size.MEDIUM
                2 -> OrderTask.Size.BIG
                3 -> OrderTask.Size.EXTRA_BIG
                else -> OrderTask.Size.SMALL
            }
        )
    override val toolbar: Toolbar
        get() = binding!!.k as Toolbar

    @SuppressLint("SetTextI18n")
    fun showSize(size: Int) {
        try {
            when (size) {
                0 -> {
                    (binding!!.j as TextView).text = resources.getStringArray(R.array.task_board_sizes)[0].toString()
                    // The grid is square, so one table entry sets both rows and columns.
                    val gridSize = PendingIntentFlags.boardSizes[size]
                    resizeGrid(binding!!.e as TableLayout, gridSize, gridSize)
                }
                1 -> {
                    (binding!!.j as TextView).text = resources.getStringArray(R.array.task_board_sizes)[1].toString()
                    val gridSize = PendingIntentFlags.boardSizes[size]
                    resizeGrid(binding!!.e as TableLayout, gridSize, gridSize)
                }
                2 -> {
                    (binding!!.j as TextView).text = resources.getStringArray(R.array.task_board_sizes)[2].toString()
                    val gridSize = PendingIntentFlags.boardSizes[size]
                    resizeGrid(binding!!.e as TableLayout, gridSize, gridSize)
                }
                3 -> {
                    (binding!!.j as TextView).text = resources.getStringArray(R.array.task_board_sizes)[3].toString()
                    val gridSize = PendingIntentFlags.boardSizes[size]
                    resizeGrid(binding!!.e as TableLayout, gridSize, gridSize)
                }
            }
        } catch (e: IndexOutOfBoundsException) {
            (binding!!.j as TextView).text = resources.getStringArray(R.array.task_board_sizes)[0]
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_order_setting, container, false)
        // Holds the ID of the view being looked up, reported if it is missing
        var missingId = R.id.corner_bottom_right
        // Each failed lookup leaves the run block with missingId still set to that view's ID, so
        // the exception below names the view that was missing.
        run {
            val cornerBottomRight = b_2.o(view, missingId) as ImageView? ?: return@run
            missingId = R.id.corner_top_left
            val cornerTopLeft = b_2.o(view, missingId) as ImageView? ?: return@run
            missingId = R.id.fragmentContainer
            val fragmentContainer = b_2.o(view, missingId) as ConstraintLayout? ?: return@run
            missingId = R.id.grid_layout
            val gridLayout = b_2.o(view, missingId) as TableLayout? ?: return@run
            missingId = R.id.icon_background
            val iconBackground = b_2.o(view, missingId) as ImageView? ?: return@run
            missingId = R.id.icon_background2
            val iconBackground2 = b_2.o(view, missingId) as ImageView? ?: return@run
            missingId = R.id.info_btn
            val infoButton = b_2.o(view, missingId) as ImageView? ?: return@run
            missingId = R.id.level
            val level = b_2.o(view, missingId) as SeekBar? ?: return@run
            missingId = R.id.level_title
            val levelTitle = b_2.o(view, missingId) as TextView? ?: return@run
            missingId = R.id.orderSettingToolbar
            val orderSettingToolbar = b_2.o(view, missingId) as Toolbar? ?: return@run
            val root = view as NestedScrollView
            binding = re_2(
                root, cornerBottomRight, cornerTopLeft, fragmentContainer, gridLayout,
                iconBackground, iconBackground2, infoButton, level, levelTitle, orderSettingToolbar
            )
            // Returns from onCreateView, so the throw after the block runs only when a lookup
            // failed.
            return root
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the views once the view is gone. Any binding!! access after this throws.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar.title = getString(R.string.task_title, getString(R.string.task_order_label))

        // Draws the starting state before the listener is attached. The listener only fires when
        // progress actually changes.
        showSize(defaultProgress)
        (binding!!.i as SeekBar).setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    showSize(progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            }
        )
        context?.let {
            setImageBackgroundAnimation(
                it,
                binding!!.f as ImageView, binding!!.g as ImageView, binding!!.c as ImageView, binding!!.b as ImageView, true
            )
        }
        (binding!!.h as ImageView).setOnClickListener(ViewClickListener(this, 5))


        alarmEditViewModel.tasks.observe(
            ViewLifecycleDispatcher(this, 4),
            { tasks ->
                val progress = (
                        tasks?.get(TaskType.ORDER) as? OrderTask
                        )?.size?.ordinal

                // With no stored order task, the seek bar keeps its current position. Setting
                // progress here fires onProgressChanged, which redraws the size.
                if(progress != null)
                    (binding!!.i as SeekBar).progress = progress
            }
        )


    }
}
