/*
 * Settings screen for a shake task. It builds its view binding by hand and sets up two seek bars
 * whose positions map to a force and a number of seconds, each offset by five. It turns the bars
 * into a ShakeTask when asked. onCreateView must run first, since every other member reads the
 * binding, and onDestroyView clears the binding again. Stored task configs observed from the edit
 * view model move the bars back, undoing the offset.
 */
package shake

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBindings
import app.binding.ShakeSettingBinding
import app.taskcontainer.TaskSettingsFragment
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.entity.task.Task
import com.belmenix.icantwakeup.model.entity.task.TaskType
import com.belmenix.icantwakeup.model.entity.task.tasks.ShakeTask
import org.threeten.bp.Duration
import org.threeten.bp.temporal.ChronoUnit
import org.threeten.bp.temporal.UnsupportedTemporalTypeException
import ui.common.InfoDialog
import util.applyIconBackground

class ShakeSettingFragment : TaskSettingsFragment() {

    private var viewBinding: ShakeSettingBinding? = null

    private val binding: ShakeSettingBinding
        get() = viewBinding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_shake_setting, container, false)

        // Id of the view looked up last, reported when the layout lacks it.
        var missingId = 0
        fun <T : View> find(id: Int): T? {
            missingId = id
            return ViewBindings.findChildViewById(view, id)
        }

        // Any missing view leaves the run block early and falls through to the throw below; only a
        // complete lookup returns the root.
        run {
            val cornerBottomRight = find<ImageView>(R.id.corner_bottom_right) ?: return@run
            val cornerTopLeft = find<ImageView>(R.id.corner_top_left) ?: return@run
            val forceSeekBar = find<SeekBar>(R.id.force_seek_bar) ?: return@run
            // The titles, the container and the photo must exist but are not kept in the binding.
            find<TextView>(R.id.force_title) ?: return@run
            val forceValue = find<TextView>(R.id.force_value) ?: return@run
            find<ConstraintLayout>(R.id.fragmentContainer) ?: return@run
            val iconBackground = find<ImageView>(R.id.icon_background) ?: return@run
            val iconBackground2 = find<ImageView>(R.id.icon_background2) ?: return@run
            val infoBtn = find<ImageView>(R.id.info_btn) ?: return@run
            find<ImageView>(R.id.photo) ?: return@run
            val shakeSettingToolbar = find<Toolbar>(R.id.shakeSettingToolbar) ?: return@run
            val timeSeekBar = find<SeekBar>(R.id.time_seek_bar) ?: return@run
            find<TextView>(R.id.time_title) ?: return@run
            val timeValue = find<TextView>(R.id.time_value) ?: return@run

            // Throws ClassCastException if the layout's root is not a NestedScrollView.
            val root = view as NestedScrollView
            viewBinding = ShakeSettingBinding(
                root,
                cornerBottomRight,
                cornerTopLeft,
                forceSeekBar,
                forceValue,
                iconBackground,
                iconBackground2,
                infoBtn,
                shakeSettingToolbar,
                timeSeekBar,
                timeValue
            )
            return root
        }
        // Reached only when a lookup failed; getResourceName turns missingId into its resource
        // name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the views once the view is gone; binding then throws until the next onCreateView.
        viewBinding = null
    }

    override val toolbar: Toolbar get() = binding.shakeSettingToolbar

    /**
     * Built fresh on each read from the bars: force progress 0..25 gives 5..30, and time progress
     * 0..35 gives 5..40 seconds. For example, force progress 10 gives force 15.
     */
    override val task: Task get() {
        return ShakeTask(
            force = binding.forceSeekBar.progress + 5,
            time = Duration.of(binding.timeSeekBar.progress + 5L, unit)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar.title = getString(R.string.task_title, getString(R.string.task_shake_label))

        binding.timeSeekBar.max = 35
        binding.forceSeekBar.max = 25

        // Shows the minimum force, which matches progress 0, until the bar moves.
        binding.forceValue.text = 5.toString()

        binding.forceSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, b: Boolean) {
                binding.forceValue.text = (progress + 5).toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
            override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
        })

        binding.timeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStopTrackingTouch(seekBar: SeekBar?) = Unit

            override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, b: Boolean) {
                // Progress 10 gives 15 seconds, and the label uses the plural string for that
                // count.
                val value = Duration.of(progress.toLong() + 5, unit)

                val intValue = value.seconds.toInt()
                binding.timeValue.text =
                    resources.getQuantityString(R.plurals.unit_second, intValue, intValue)
            }
        })

        // The icon background is applied only while the fragment has a context.
        context?.let {
            applyIconBackground(
                it,
                binding.iconBackground,
                binding.iconBackground2,
                binding.cornerTopLeft,
                binding.cornerBottomRight,
                true
            )
        }

        binding.infoBtn.setOnClickListener {
            InfoDialog(requireContext()).apply {
                messageText = getString(R.string.task_shake_info)
                show()
            }
        }

        // Tied to viewLifecycleOwner, so updates stop with the view and never reach a cleared
        // binding.
        alarmEditViewModel.taskConfigLiveData.observe(viewLifecycleOwner) { tasks ->

            val shakeTask = tasks?.taskConfigs?.get(TaskType.SHAKE) as? ShakeTask
            // shakeTask is null when there is no config, no SHAKE entry or an entry of another
            // type, and the bars then stay as they are.
            shakeTask?.apply {
                // The inverse of the offset added in task.
                binding.forceSeekBar.progress = force - 5
                // Length of the stored time expressed in the seek bar's unit.
                val amount = when (unit) {
                    // With unit fixed to SECONDS this branch is taken: a stored 20 seconds gives
                    // progress 15.
                    ChronoUnit.SECONDS -> time.seconds
                    ChronoUnit.NANOS -> time.nano.toLong()
                    else -> throw UnsupportedTemporalTypeException("Unsupported unit: $unit")
                }
                binding.timeSeekBar.progress = (amount - 5).toInt()
                val intValue = time.seconds.toInt()
                binding.timeValue.text =
                    resources.getQuantityString(R.plurals.unit_second, intValue, intValue)
            }
        }
    }

    companion object {
        /**
         * The single unit used in both directions; changing it also changes which when branch the
         * observer takes.
         */
        private val unit = ChronoUnit.SECONDS
    }
}
