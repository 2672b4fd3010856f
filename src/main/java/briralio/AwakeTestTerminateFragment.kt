/*
 * Shows the screen for ending an alarm's awake test. It fills a description label from the alarm's
 * awake-test time and name. When flashing lights are on, it builds a set of staggered, endlessly
 * repeating ripple animations on the ripple view. The view model's ripplesRunning flag decides
 * whether onStart starts the ripples, whether onStop stops them, and whether stopRipples tears
 * them down once. stopRipples runs when the button reaches the bottom, or when the activity's
 * reminder countdown reaches zero or less, after which the host activity finishes and removes its
 * task. The view binding and arrowGroups exist only from onCreateView to onDestroyView.
 */
package briralio

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import app.binding.FragmentAwakeTestTerminateBinding
import app.logging.core.LoggerHolder
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import com.belmenix.icantwakeup.util.view.RippleView

class AwakeTestTerminateFragment : BaseBriraLioFragment() {

    private lateinit var fragmentViewModel: AwakeTestTerminateViewModel

    private lateinit var activityViewModel: ActivityViewModel

    private var _viewBinding: FragmentAwakeTestTerminateBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView, so every override and bindAlarm
     * must run while the view exists.
     */
    private val viewBinding: FragmentAwakeTestTerminateBinding
        get() = _viewBinding!!

    override val taskLayout: LinearLayout
        get() = viewBinding.arrowsDownContainer

    override val buttonLayout: LinearLayout
        get() = viewBinding.arrowsUpContainer

    override val closeIcon: View
        get() = viewBinding.bottomCircle

    override val closeScreenButton: AppCompatTextView
        get() = viewBinding.circleButton

    override val timeLabel: TextView
        get() = viewBinding.textDown

    override val counterLabel: TextView
        get() = viewBinding.textUp

    override val divider: View
        get() = viewBinding.topCircle

    /**
     * Holds three up/down arrow pairs. It is cleared in onDestroyView so that a recreated view
     * does not add a second set of pairs.
     */
    private val arrowGroups = ArrayList<List<ImageView>>()

    override val taskList: List<List<ImageView>>
        get() = arrowGroups

    /**
     * Requires a non-null awakeTest config, or the !! throws, and a live view binding. The name is
     * stored before updateDescription is called because the label text reads it from the view
     * model.
     */
    override fun bindAlarm(alarmWithRuntime: ScheduledAlarm) {
        viewModelState.active = false
        fragmentViewModel.alarmName = alarmWithRuntime.alarm.config.name
        val awakeTestConfig = alarmWithRuntime.alarm.config.awakeTest!!
        // Fractional seconds are truncated, so 4.9 s shows as 4.
        val waitTime = awakeTestConfig.time.seconds.toInt()
        updateDescription(resources, waitTime)
        if (alarmWithRuntime.alarm.config.awakeTest.flashingLights) {
            fragmentViewModel.ripplesRunning = true
            val rippleView = viewBinding.rippleView
            // Prepares the ripple circles (alternating two paints) and their scale and fade animators
            val firstPaint = Paint().apply {
                isAntiAlias = true
                color = rippleView.startColor
                style = Paint.Style.FILL
            }
            val secondPaint = Paint().apply {
                isAntiAlias = true
                color = rippleView.endColor
                style = Paint.Style.FILL
            }
            val layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
            val interpolator = LinearInterpolator()
            // Uses twice as many ripples as configured, spaced evenly across one duration. For
            // example, rippleCount 3 and duration 3000 give 6 ripples delayed 0, 500, 1000, 1500,
            // 2000 and 2500 ms. The division is done on whole numbers before toFloat, so a
            // duration of 1000 gives 166 ms steps.
            val rippleCount = rippleView.rippleCount * 2
            val rippleDelay = (rippleView.duration / rippleCount).toFloat()
            // Sized for the three animators each ripple gets: scale X, scale Y and alpha.
            val animators = ArrayList<Animator>(rippleCount * 3)
            // Grows to twice its initial capacity because every ripple from the doubled count is
            // added.
            rippleView.ripples = ArrayList(rippleView.rippleCount)
            for (i in 0 until rippleCount) {
                val ripple = rippleView.Ripple(rippleView.context)
                ripple.visibility = View.INVISIBLE
                ripple.scaleX = 0.0f
                ripple.scaleY = 0.0f
                // Even-indexed ripples take the start colour and odd ones the end colour, so
                // neighbouring rings alternate.
                ripple.paint = if (i % 2 == 0) firstPaint else secondPaint
                rippleView.addView(ripple, layoutParams)
                rippleView.ripples.add(ripple)

                val startDelay = (i * rippleDelay).toLong()

                val scaleXAnimator = ObjectAnimator.ofFloat(ripple, "ScaleX", 0.0f, 2.0f)
                scaleXAnimator.setInterpolator(interpolator)
                scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE)
                scaleXAnimator.setRepeatMode(ValueAnimator.RESTART)
                scaleXAnimator.setStartDelay(startDelay)
                scaleXAnimator.setDuration(rippleView.duration.toLong())
                animators.add(scaleXAnimator)

                val scaleYAnimator = ObjectAnimator.ofFloat(ripple, "ScaleY", 0.0f, 2.0f)
                scaleYAnimator.setInterpolator(interpolator)
                scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE)
                scaleYAnimator.setRepeatMode(ValueAnimator.RESTART)
                scaleYAnimator.setStartDelay(startDelay)
                scaleYAnimator.setDuration(rippleView.duration.toLong())
                animators.add(scaleYAnimator)

                // Runs for twice the scale duration. Alpha falls from 3 to 0 during the first
                // duration and stays at 0 for the second, so a ring is visible only on every other
                // scale cycle.
                val alphaAnimator = ObjectAnimator.ofFloat(ripple, "Alpha", 3.0f, 0.0f, 0.0f)
                alphaAnimator.setInterpolator(interpolator)
                alphaAnimator.setRepeatCount(ValueAnimator.INFINITE)
                alphaAnimator.setRepeatMode(ValueAnimator.RESTART)
                alphaAnimator.setStartDelay(startDelay)
                alphaAnimator.setDuration(rippleView.duration.toLong() * 2)
                animators.add(alphaAnimator)
            }
            // All animators play together; the stagger comes only from each startDelay. The set is
            // started later through rippleView.start in onStart.
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(animators)
            rippleView.animatorSet = animatorSet
            // stopRipples refuses to stop a ripple view that does not have this flag set.
            rippleView.initialized = true
        }
    }

    /**
     * Ripples are stopped before the base class handles the button reaching the bottom.
     */
    override fun onButtonReachedBottom(value: Void?) {
        stopRipples()
        super.onButtonReachedBottom(value)
    }

    /**
     * Does nothing unless ripples were started. If the view is not initialized, the exception is
     * logged and ripplesRunning stays true. On success, both flags are cleared so later onStart
     * and onStop calls skip the ripple view.
     */
    private fun stopRipples() {
        if (fragmentViewModel.ripplesRunning) {
            try {
                val rippleView = viewBinding.rippleView
                if (!rippleView.initialized) {
                    throw UnsupportedOperationException("RippleView not initialized")
                }
                rippleView.stop()
                rippleView.initialized = false
                fragmentViewModel.ripplesRunning = false
            } catch (e: Exception) {
                LoggerHolder.logger.error(TAG, e.message ?: "unknown error", null)
            }
        }
    }

    /**
     * Fills the template with a pluralised seconds phrase and the stored alarm name.
     */
    private fun updateDescription(resources: Resources, waitTime: Int) {
        viewBinding.awakeTestDescriptionLabel.text = resources.getString(
            R.string.alarm_terminate_fragment_awake_test_description,
            resources.getQuantityString(R.plurals.unit_second, waitTime, waitTime),
            fragmentViewModel.alarmName
        )
    }

    /**
     * Both view models are fetched here, before any view callback uses them. The first is scoped
     * to this fragment and the second is shared with the activity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        fragmentViewModel = ViewModelProvider(this).get(AwakeTestTerminateViewModel::class.java)
        activityViewModel = ViewModelProvider(requireActivity()).get(ActivityViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _viewBinding = FragmentAwakeTestTerminateBinding.inflate(inflater, container, false)
        arrowGroups.run {
            add(listOf(viewBinding.arrowUpFirst, viewBinding.arrowDownFirst))
            add(listOf(viewBinding.arrowUpSecond, viewBinding.arrowDownSecond))
            add(listOf(viewBinding.arrowUpThird, viewBinding.arrowDownThird))
        }
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        arrowGroups.clear()
        _viewBinding = null
    }

    /**
     * Restarts the ripple animation whenever the fragment becomes visible again while the ripples
     * are still flagged as running. Any failure is only logged.
     */
    override fun onStart() {
        super.onStart()
        if (fragmentViewModel.ripplesRunning) {
            try {
                viewBinding.rippleView.start()
            } catch (e: Exception) {
                LoggerHolder.logger.error(TAG, e.message ?: "unknown error", null)
            }
        }
    }

    /**
     * Pauses the ripples while the fragment is not visible and keeps the flag set so that onStart
     * resumes them.
     */
    override fun onStop() {
        super.onStop()
        if (fragmentViewModel.ripplesRunning) {
            try {
                viewBinding.rippleView.stop()
            } catch (e: Exception) {
                LoggerHolder.logger.error(TAG, e.message ?: "unknown error", null)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LoggerHolder.logger.debug(TAG, "onViewCreated", null)
        // The observer is tied to the view's lifecycle. Each countdown value rewrites the
        // description with the remaining whole seconds, and a value of zero or less counts as a
        // failed awake test.
        activityViewModel.reminderState.observe(viewLifecycleOwner) { timeLeft ->
            val timeLeftSeconds = timeLeft.seconds.toInt()
            updateDescription(resources, timeLeftSeconds)
            if (timeLeft.isZero || timeLeft.isNegative) {
                LoggerHolder.logger.debug(TAG, "onAwakeTestFail", null)
                stopRipples()
                (activity as? BaseBriraLioActivity)?.run {
                    LoggerHolder.logger.info("app.BaseBriraLioActivity", "onScreenCloseTimeout", null)
                    finishAndRemoveTask()
                }
            }
        }
    }

    companion object {
        const val START_INDEX = 0

        private const val TAG = "app.AwakeTestTerminateFragment"
    }
}
