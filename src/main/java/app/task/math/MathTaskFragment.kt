/*
 * Shows a math task as a list of unsolved equations and opens an answer popup when one is tapped.
 * The view model, shared at activity scope, supplies the equations and a feedback event, and each
 * feedback emission reports the task completed to taskListener. Answers from the popup go through
 * AnswerSubmitHandler to the view model. A Handler runs hideRunnable to call onDoneAction once
 * three seconds pass without a tap, and reloadContent cancels anything still pending.
 */
package app.task.math

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.TaskMathBinding
import app.holiday.TaskViewModelFactory
import app.logging.core.LoggerHolder
import app.math.ClickType
import app.math.EquationAdapter
import app.math.popup.MathPopupDialog
import app.taskcontainer.BaseTaskFragment
import util.applyIconBackground
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.entity.task.Task
import com.belmenix.icantwakeup.model.entity.task.tasks.MathTask

class MathTaskFragment : BaseTaskFragment() {

    /**
     * Holds the tap time plus autoHideDelayMs, the earliest moment hideRunnable may act.
     */
    private var lastInteractionTime = 0L

    private var binding: TaskMathBinding? = null

    /**
     * Created on first access, which needs an attached activity. The task comes from the
     * arg_task_config argument, else a default MathTask; the factory only takes effect if the
     * activity has no EquationQuizModel yet.
     */
    val viewModel: MathTaskViewModel by lazy {
        val task = arguments?.getParcelable<Task>("arg_task_config")
            ?: MathTask()
        val factory = TaskViewModelFactory(task)
        ViewModelProvider(requireActivity(), factory).get(EquationQuizModel::class.java)
    }

    private var adapter: EquationAdapter? = null

    private val handler = Handler()
    private val autoHideDelayMs = 3000L

    /**
     * Example: a tap at t=10000 sets 13000 and posts this for t=13000, so the check passes; a
     * second tap at t=11000 removes it and reposts for t=14000.
     */
    private val hideRunnable = Runnable {
        if (System.currentTimeMillis() >= lastInteractionTime) {
            onDoneAction?.invoke()
        }
    }

    /**
     * Synchronized with the repost block in the click handler; clears every pending callback and
     * message on the handler, hideRunnable included.
     */
    @Synchronized
    override fun reloadContent() = handler.removeCallbacksAndMessages(null)

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_task_math, group, false)
        // Tracks the id of the view being looked up, so the exception names the first one missing;
        // if only equations is absent, the message names R.id.equations.
        var missingId = R.id.corner_bottom_right
        val cornerBottomRight = ViewBindings.findChildViewById<ImageView>(view, R.id.corner_bottom_right)
        if (cornerBottomRight != null) {
            missingId = R.id.corner_top_left
            val cornerTopLeft = ViewBindings.findChildViewById<ImageView>(view, R.id.corner_top_left)
            if (cornerTopLeft != null) {
                missingId = R.id.equations
                val equations = ViewBindings.findChildViewById<RecyclerView>(view, R.id.equations)
                if (equations != null) {
                    missingId = R.id.icon_background
                    val iconBackground = ViewBindings.findChildViewById<ImageView>(view, R.id.icon_background)
                    if (iconBackground != null) {
                        missingId = R.id.icon_background2
                        val iconBackground2 = ViewBindings.findChildViewById<ImageView>(view, R.id.icon_background2)
                        if (iconBackground2 != null) {
                            missingId = R.id.reminder_text
                            val reminderText = ViewBindings.findChildViewById<TextView>(view, R.id.reminder_text)
                            if (reminderText != null) {
                                // All six child views were found, so the root is taken as a
                                // FrameLayout and wrapped in the binding.
                                val layout = view as FrameLayout
                                binding = TaskMathBinding(
                                    layout,
                                    cornerBottomRight,
                                    cornerTopLeft,
                                    equations,
                                    iconBackground,
                                    iconBackground2,
                                    reminderText
                                )
                                return layout
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        LoggerHolder.logger.debug("sample.MathTaskFragment", "onViewCreated", null)

        // Called on each view creation, before the observers below are attached.
        viewModel.reset()

        binding!!.apply {
            bindSubtitle(reminderText)

            // The ClickType and position arguments are ignored; only the tapped equation is used.
            // Nothing happens when the fragment has no context.
            val onItemClick: (Equation, ClickType, Int) -> Unit = { question, _, _ ->
                context?.let { context ->
                    onDoneAction?.invoke()

                    // Pushes the deadline forward before reposting, so an earlier pending run is
                    // removed and would also fail its time check.
                    lastInteractionTime = System.currentTimeMillis() + autoHideDelayMs
                    synchronized(this@MathTaskFragment) {
                        handler.removeCallbacks(hideRunnable)
                        handler.postDelayed(hideRunnable, autoHideDelayMs)
                    }

                    // The popup's answer goes to AnswerSubmitHandler, which submits it for this
                    // same equation and then calls onDoneAction.
                    MathPopupDialog(context, activityCallback).apply {
                        this.question = question
                        onAnswerSelected = AnswerSubmitHandler(this@MathTaskFragment, question)
                        show()
                    }
                }
            }

            adapter = EquationAdapter(onItemClick)

            // Solved equations are filtered out, and an all-solved array empties the list. The
            // view owns this observer.
            viewModel.getEquations().observe(this@MathTaskFragment.viewLifecycleOwner) { equations ->
                adapter?.let { adapter ->
                    adapter.items = equations.filter { !it.isSolved }.toMutableList()
                    // Items are replaced wholesale, so every row is rebound.
                    adapter.notifyDataSetChanged()
                }
            }

            (equations as RecyclerView).apply {
                layoutManager = LinearLayoutManager(this@MathTaskFragment.context).apply {
                    orientation = RecyclerView.VERTICAL
                }
                adapter = this@MathTaskFragment.adapter
                isNestedScrollingEnabled = false
            }

            context?.let {
                applyIconBackground(
                    it,
                    iconBackground as ImageView,
                    iconBackground2 as ImageView,
                    cornerTopLeft as ImageView,
                    cornerBottomRight as ImageView,
                    false
                )
            }

            // Every emission counts as completion; the Unit value carries nothing.
            viewModel.getFeedbackEvents().observe(this@MathTaskFragment.viewLifecycleOwner) {
                taskListener?.onTaskCompleted()
            }
        }
    }
}
