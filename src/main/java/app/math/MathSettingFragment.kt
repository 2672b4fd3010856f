/*
 * Settings screen for the math task, where two seek bars pick a difficulty (0 to 2) and an
 * equation count (1 to 10). The task property turns their current positions into a MathTask.
 * onCreateView finds each required view and builds the binding by hand, and onViewCreated wires
 * the listeners. It also observes the alarm edit view model, so that a stored MathTask moves both
 * bars. applyDifficulty keeps the level title, the example text and the bar in step for a level.
 * The binding is only valid between onCreateView and onDestroyView.
 */
package app.math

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
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBindings
import app.binding.FragmentMathSettingBinding
import app.task.math.EquationFormats
import app.taskcontainer.TaskSettingsFragment
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.entity.task.Task
import com.belmenix.icantwakeup.model.entity.task.TaskType
import com.belmenix.icantwakeup.model.entity.task.tasks.MathTask
import memorytask.TaskUtil
import util.applyIconBackground
import briralio.LifecycleOwnerDispatcher

class MathSettingFragment : TaskSettingsFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every binding!! use outside that window
     * throws.
     */
    private var binding : FragmentMathSettingBinding? = null

    /**
     * Reads the live bar positions and sends any level outside 0 to 2 to EASY. For example, level
     * progress 2 and count progress 4 give MathTask(HARD, 5).
     */
    override val task: Task
        get() = MathTask(
            when(binding!!.level.progress) {
                0 -> MathTask.Size.EASY
                1 -> MathTask.Size.MEDIUM
                2 -> MathTask.Size.HARD
                else -> MathTask.Size.EASY
            },
            binding!!.numberEqu.progress + 1
        )

    override val toolbar: Toolbar
        get() = binding!!.mathSettingToolbar

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.fragment_math_setting, container, false)

        // Returns Nothing, so each lookup below can end with ?: and throw with the missing view's
        // resource name.
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val cornerBottomRight = ViewBindings.findChildViewById<View>(view, R.id.corner_bottom_right) as ImageView?
            ?: missingView(R.id.corner_bottom_right)
        val cornerTopLeft = ViewBindings.findChildViewById<View>(view, R.id.corner_top_left) as ImageView?
            ?: missingView(R.id.corner_top_left)
        val exampleText = ViewBindings.findChildViewById<View>(view, R.id.example_text) as TextView?
            ?: missingView(R.id.example_text)
        // This view is only checked for presence and is not passed to the binding.
        ViewBindings.findChildViewById<View>(view, R.id.fragmentContainer) as ConstraintLayout?
            ?: missingView(R.id.fragmentContainer)
        val iconBackground = ViewBindings.findChildViewById<View>(view, R.id.icon_background) as ImageView?
            ?: missingView(R.id.icon_background)
        val iconBackground2 = ViewBindings.findChildViewById<View>(view, R.id.icon_background2) as ImageView?
            ?: missingView(R.id.icon_background2)
        val infoBtn = ViewBindings.findChildViewById<View>(view, R.id.info_btn) as ImageView?
            ?: missingView(R.id.info_btn)
        val level = ViewBindings.findChildViewById<View>(view, R.id.level) as SeekBar?
            ?: missingView(R.id.level)
        val levelTitle = ViewBindings.findChildViewById<View>(view, R.id.level_title) as TextView?
            ?: missingView(R.id.level_title)
        val mathSettingToolbar = ViewBindings.findChildViewById<View>(view, R.id.mathSettingToolbar) as Toolbar?
            ?: missingView(R.id.mathSettingToolbar)
        val numberEqu = ViewBindings.findChildViewById<View>(view, R.id.number_equ) as SeekBar?
            ?: missingView(R.id.number_equ)
        ViewBindings.findChildViewById<View>(view, R.id.number_equ_title) as TextView?
            ?: missingView(R.id.number_equ_title)
        val numberEquValue = ViewBindings.findChildViewById<View>(view, R.id.number_equ_value) as TextView?
            ?: missingView(R.id.number_equ_value)

        binding = FragmentMathSettingBinding(
            view as NestedScrollView,
            cornerBottomRight,
            cornerTopLeft,
            exampleText,
            iconBackground,
            iconBackground2,
            infoBtn,
            level,
            levelTitle,
            mathSettingToolbar,
            numberEqu,
            numberEquValue
        )

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is gone.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Title
        toolbar.title = getString(R.string.task_title, getString(R.string.task_math_label))
        // With the +1 offset used elsewhere, a maximum of 9 gives equation counts from 1 to 10.
        binding!!.numberEqu.max = 9

        binding!!.level.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Runs for programmatic changes too, including the progress that applyDifficulty
                // sets itself. Setting a bar to the value it already holds does not call this
                // listener, which keeps the two from looping.
                applyDifficulty(this@MathSettingFragment, progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        binding!!.numberEqu.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Shows the count one-based, so progress 0 displays "1".
                binding!!.numberEquValue.text = (progress + 1).toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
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

        // The info button opens the general task info dialog for the MATH type.
        binding!!.infoBtn.setOnClickListener { TaskUtil.openTaskInfoDialog(TaskType.MATH, requireActivity()) }

        // Every config update that holds a MathTask under MATH repositions both bars. A missing
        // entry, or one of another type, fails the safe cast and leaves the bars unchanged.
        alarmEditViewModel.taskConfigLiveData
            .observe(LifecycleOwnerDispatcher(this, 8), Observer {
                val setting = it?.taskConfigs?.get(TaskType.MATH) as? MathTask
                if (setting != null) {
                    // The Size ordinal is used directly as the bar position, matching the 0/1/2
                    // mapping in task.
                    setting.level.ordinal.also { level ->
                        if (level == binding!!.level.progress)
                            applyDifficulty(this, level)

                        binding!!.level.progress = level
                    }


                    // Reverses the +1 in task, so 3 equations become progress 2.
                    binding!!.numberEqu.progress = setting.numberOfEquations - 1
                }
            })
    }

    companion object {
        /**
         * Level index 0, which task maps to EASY.
         */
        const val DEFAULT_LEVEL = 0

        @JvmStatic
        fun applyDifficulty(fragment : MathSettingFragment, level : Int) {
            when (level) {
                0 -> {
                    // If either array lacks an index used here, the catch falls through to the
                    // fallback below. Any assignments made before the failing index stay in place.
                    try {
                        fragment.binding!!.levelTitle.text = fragment.resources.getStringArray(R.array.task_difficulties)[0]
                        fragment.binding!!.exampleText.text = EquationFormats.EQUATION_FORMATS[0]
                        // Setting the level the bar already holds does not fire the listener
                        // again.
                        fragment.binding!!.level.progress = 0

                        return
                    } catch (e: IndexOutOfBoundsException) {

                    }
                    // Fallback that shows the first difficulty title.
                    fragment.binding!!.levelTitle.text = fragment.resources.getStringArray(R.array.task_difficulties)[0]
                }

                1 -> {
                    try {
                        fragment.binding!!.levelTitle.text = fragment.resources.getStringArray(R.array.task_difficulties)[1]
                        // Level 1 shows formats 0 and 1, one per line.
                        fragment.binding!!.exampleText.text = "${EquationFormats.EQUATION_FORMATS[0]}\n${EquationFormats.EQUATION_FORMATS[1]}"
                        fragment.binding!!.level.progress = 1

                        return
                    } catch (e: IndexOutOfBoundsException) {

                    }
                    fragment.binding!!.levelTitle.text = fragment.resources.getStringArray(R.array.task_difficulties)[0]
                }

                2 -> {
                    try {
                        fragment.binding!!.levelTitle.text = fragment.resources.getStringArray(R.array.task_difficulties)[2]
                        // Level 2 shows formats 2, 3 and 4, one per line.
                        fragment.binding!!.exampleText.text =
                            "${EquationFormats.EQUATION_FORMATS[2]}\n${EquationFormats.EQUATION_FORMATS[3]}\n${EquationFormats.EQUATION_FORMATS[4]}"
                        fragment.binding!!.level.progress = 2

                        return
                    } catch (e: IndexOutOfBoundsException) {

                    }
                    // As in the other branches, a failed lookup leaves the first difficulty title,
                    // even though the level is 2.
                    fragment.binding!!.levelTitle.text = fragment.resources.getStringArray(R.array.task_difficulties)[0]

                }
            }
        }
    }
}
