/*
 * Shows the shake task screen. It inflates the layout, checks that every required child view
 * exists and drives those views from a view model scoped to the activity. onViewCreated starts
 * detection and observes three LiveData streams. The progress stream updates the percentage text
 * and raises the wave. The done stream reports completion to the task listener, and the calm
 * stream shows or hides the hint to shake harder. onStart and onStop resume and pause detection,
 * and the binding exists only between onCreateView and onDestroyView.
 */
package app.shake

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import app.binding.ShakeTaskBinding
import app.holiday.TaskViewModelFactory
import app.logging.core.LoggerHolder
import app.taskcontainer.BaseTaskFragment
import app.ui.util.resolveColorAttribute
import app.ui.applyBackgrounds
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.entity.task.Task
import com.belmenix.icantwakeup.model.entity.task.tasks.ShakeTask
import com.belmenix.icantwakeup.ui.tasks.view.WaveAnimationView

class ShakeTaskFragment : BaseTaskFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; the observers and setup code
     * dereference it with !!, so they must run while the view exists.
     */
    private var binding: ShakeTaskBinding? = null

    /**
     * Scoped to the activity, so the model and its counting state outlive this fragment's view.
     * The task from the arguments, or a default ShakeTask when the argument is absent, reaches the
     * factory only when the model is first created.
     */
    val shakeViewModel: ShakeTaskViewModel by lazy {
        requireActivity()
            .let { ViewModelProvider(it, TaskViewModelFactory(task = arguments?.getParcelable<Task>("arg_task_config") ?: ShakeTask())) }
            .get(ShakeTaskViewModelImpl::class.java)
    }

    override fun reloadContent() {
        // This task does not have any content to reload.
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container; the fragment manager adds the returned view
        // itself.
        val view = inflater.inflate(R.layout.fragment_task_shake, container, false)
        // Id of the required child view looked up last; reported when it is missing
        var missingId = R.id.corner_top_left
        // Each lookup sets missingId before checking the next view, so the exception names the
        // first one that is absent. All nine views must be present; the icon is only checked and
        // is not kept in the binding.
        val cornerTopLeft = ViewBindings.findChildViewById<ImageView>(view, R.id.corner_top_left)
        if (cornerTopLeft != null) {
            missingId = R.id.harder_text
            val harderText = ViewBindings.findChildViewById<TextView>(view, R.id.harder_text)
            if (harderText != null) {
                missingId = R.id.icon
                if (ViewBindings.findChildViewById<ImageView>(view, R.id.icon) != null) {
                    missingId = R.id.icon_background
                    val iconBackground = ViewBindings.findChildViewById<ImageView>(view, R.id.icon_background)
                    if (iconBackground != null) {
                        missingId = R.id.icon_background2
                        val iconBackground2 = ViewBindings.findChildViewById<ImageView>(view, R.id.icon_background2)
                        if (iconBackground2 != null) {
                            missingId = R.id.percent
                            val percent = ViewBindings.findChildViewById<TextView>(view, R.id.percent)
                            if (percent != null) {
                                missingId = R.id.reminder_text
                                val reminderText = ViewBindings.findChildViewById<TextView>(view, R.id.reminder_text)
                                if (reminderText != null) {
                                    missingId = R.id.wave
                                    val wave = ViewBindings.findChildViewById<WaveAnimationView>(view, R.id.wave)
                                    if (wave != null) {
                                        missingId = R.id.wave_background
                                        val waveBackground = ViewBindings.findChildViewById<View>(view, R.id.wave_background)
                                        if (waveBackground != null) {
                                            // The layout root is cast to FrameLayout; a root of
                                            // any other type would throw here.
                                            val root = view as FrameLayout
                                            binding = ShakeTaskBinding(
                                                root,
                                                cornerTopLeft,
                                                harderText,
                                                iconBackground,
                                                iconBackground2,
                                                percent,
                                                reminderText,
                                                wave,
                                                waveBackground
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
        }
        // Reached only when a lookup returned null; missingId then holds the id of that view.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view hierarchy while the fragment itself may
        // stay alive.
        binding = null
    }

    override fun onStart() {
        // Runs after onViewCreated has called startDetection, which creates the detector that
        // resumeDetection uses. It also clears the last reading time, so time spent stopped is not
        // subtracted.
        shakeViewModel.resumeDetection()
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        // Unregisters the sensor listener while the fragment is not visible.
        shakeViewModel.stopDetection()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LoggerHolder.logger.debug("app.ShakeTaskFragment", "onViewCreated", null)
        bindSubtitle(binding!!.reminderText)

        // Builds and registers a new detector and resets the remaining time to the full task
        // duration, so progress starts over each time the view is created.
        context?.let { shakeViewModel.startDetection(it) }

        shakeViewModel.progressState.observe(viewLifecycleOwner) {
            // The wave's resting offset is captured on the first progress value and kept in the
            // view model, so every later update measures from the same origin.
            if (shakeViewModel.initialOffset == null) shakeViewModel.initialOffset = binding!!.wave.translationY
            // Example: an offset of 600, progress 25 and a background height of 400 give 600 - 25
            // * 400 * 0.01 = 500 for translationY.
            binding!!.percent.text = "$it %"
            // Raises the wave by the given percentage of the background height
            binding!!.wave.translationY = (shakeViewModel.initialOffset ?: 0f) - ((it * binding!!.waveBackground.measuredHeight * 0.01f))
            // onDoneAction, if set, is called on every progress update, not only when the task
            // completes.
            onDoneAction?.invoke()
        }

        shakeViewModel.doneState.observe(viewLifecycleOwner) {
            // Only a true value reports completion; the model posts true at most once.
            if (it) taskListener?.onTaskCompleted()
        }

        shakeViewModel.calmState.observe(viewLifecycleOwner) {
            // INVISIBLE keeps the hint's space in the layout, so other views do not shift when it
            // toggles.
            binding!!.harderText.visibility = if (it) View.VISIBLE else View.INVISIBLE
        }

        context?.let {
            binding!!.apply {
                applyBackgrounds(it, iconBackground, iconBackground2)
            }
        }

        context?.let {
            // The shadow drawable is tinted by multiplying it with the theme's task background
            // color. If the drawable cannot be loaded, d is null and the corner background is
            // cleared.
            val d: Drawable? = AppCompatResources.getDrawable(it, R.drawable.bg_shadow_task_fr)
            val c = it.resolveColorAttribute(R.attr.primaryTaskBackgroundColor)
            d?.let { drawable ->
                drawable.setColorFilter(c, PorterDuff.Mode.MULTIPLY)
            }
            binding!!.cornerTopLeft.background = d
        }
    }
}
