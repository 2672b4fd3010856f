/*
 * Shows a match task: a question, one answer button per pair in a table, and a progress bar,
 * driven by a presenter that is the activity-scoped view model. onCreateView binds the layout by
 * hand; onViewCreated attaches the view, initializes the presenter, builds the buttons, then asks
 * for the first question. The presenter calls back through the MatchTaskView methods to set text,
 * toggle clicks, tint buttons and report completion, and a results event opens a dialog listing
 * load errors.
 */
package app.matchtask

import android.graphics.PorterDuff
import android.os.Bundle
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings

import app.binding.MatchTaskBinding
import app.holiday.TaskViewModelFactory
import app.logging.core.LoggerHolder
import app.matchtask.MatchTaskPresenter.MatchTaskError.CANT_LOAD_CUSTOM_FILE
import app.matchtask.MatchTaskPresenter.MatchTaskError.CANT_USE_PAIRS_IN_APPS_LANGUAGE
import app.matchtask.MatchTaskPresenter.MatchTaskError.SOME_SETS_TOO_SMALL
import app.taskcontainer.BaseTaskFragment

import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.directboot.DirectBootState
import com.belmenix.icantwakeup.model.entity.task.Task
import com.belmenix.icantwakeup.model.entity.task.tasks.MatchTask

import styling.ThemeUtils

import org.kodein.di.instance

import java.util.Vector

import ui.common.InfoDialog
import ui.widget.SampleText

/**
 * Match task screen: a question, a table of answer buttons and a progress bar.
 */
class MatchTaskFragment : BaseTaskFragment(), MatchTaskView {

    /**
     * Only consulted to pick which custom-file warning to show.
     */
    private val directBootState: DirectBootState by instance()

    /**
     * Set in onCreateView and nulled in onDestroyView; the !! accesses throw if used outside that
     * window.
     */
    private var viewBinding: MatchTaskBinding? = null

    /**
     * Position in this list is the pair index the presenter uses; it is rebuilt on each
     * onViewCreated.
     */
    private lateinit var answerButtons: MutableList<SampleText>

    /**
     * Scoped to the activity, so it outlives view recreation; the task comes from the
     * arg_task_config argument or is a default MatchTask.
     */
    private val viewModel by lazy {
        val factory = TaskViewModelFactory(
            arguments?.getParcelable<Task>("arg_task_config") ?: MatchTask()
        )
        ViewModelProvider(requireActivity(), factory).get(MatchTaskViewModel::class.java)
    }

    /**
     * Casts the view model, so MatchTaskViewModel must implement MatchTaskPresenter or this throws
     * ClassCastException.
     */
    val presenter: MatchTaskPresenter
        get() = viewModel as MatchTaskPresenter

    init {
        answerButtons = ArrayList()
    }

    override fun setButton(button: ButtonModel) {
        val answer = button.answer

        // A blank answer leaves the button's current text in place; the index must be within
        // answerButtons.
        if (!answer.isBlank()) {
            answerButtons[button.index].text = answer
        }
    }

    override fun enableButtons() {
        // Only clickability changes; the click listeners stay attached.
        for (button in answerButtons) {
            button.isClickable = true
        }
    }

    override fun disableButtons() {
        for (button in answerButtons) {
            button.isClickable = false
        }
    }

    override fun setProgress(progress: Int) {
        // Any failure, including a null binding after the view is gone, is logged and swallowed.
        try {
            viewBinding!!.progressBar.progress = progress
        } catch (e: Exception) {
            LoggerHolder.logger.error(TAG, "error", e)
        }
    }

    override fun reloadContent() {
        presenter.checkAnswers()
    }

    override fun clearHighlights(indexVector: Vector<Int>) {
        // Removing the filter restores the background's own color; buttons without a background
        // are skipped.
        for (i in indexVector) {
            answerButtons[i].background
                ?.colorFilter = null
        }
    }

    override fun setQuestion(question: String?) {
        viewBinding!!.question.text = question
    }

    override fun highlightButtons(indexVector: Vector<Int>) {
        for (i in indexVector) {
            val button = answerButtons[i]
            // Resolves colorAccent from the button's theme on each call and tints with SRC_IN,
            // which paints that color over the background's opaque area.
            val typedValue = TypedValue()
            button.context.theme.resolveAttribute(R.attr.colorAccent, typedValue, true)
            button.background
                ?.setColorFilter(typedValue.data, PorterDuff.Mode.SRC_IN)
        }
    }

    override fun finish() {
        // Does nothing when no task listener is set.
        taskListener
            ?.onTaskCompleted()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_task_match, container, false)
        // missingId always holds the ID checked last, so if a view is absent the exception names
        // it; e.g. a layout without progress_bar gives a message naming progress_bar.
        var missingId = R.id.answer_layout
        val answerLayout = ViewBindings.findChildViewById<TableLayout>(rootView, R.id.answer_layout)
        if (answerLayout != null) {
            missingId = R.id.corner_bottom_right
            val cornerBottomRight = ViewBindings.findChildViewById<ImageView>(rootView, R.id.corner_bottom_right)
            if (cornerBottomRight != null) {
                missingId = R.id.corner_top_left
                val cornerTopLeft = ViewBindings.findChildViewById<ImageView>(rootView, R.id.corner_top_left)
                if (cornerTopLeft != null) {
                    missingId = R.id.icon_background
                    val iconBackground = ViewBindings.findChildViewById<ImageView>(rootView, R.id.icon_background)
                    if (iconBackground != null) {
                        missingId = R.id.icon_background2
                        val iconBackground2 = ViewBindings.findChildViewById<ImageView>(rootView, R.id.icon_background2)
                        if (iconBackground2 != null) {
                            missingId = R.id.progress_bar
                            val progressBar = ViewBindings.findChildViewById<ProgressBar>(rootView, R.id.progress_bar)
                            if (progressBar != null) {
                                missingId = R.id.question
                                val question = ViewBindings.findChildViewById<TextView>(rootView, R.id.question)
                                if (question != null) {
                                    missingId = R.id.reminder_text
                                    val reminderText = ViewBindings.findChildViewById<TextView>(rootView, R.id.reminder_text)
                                    if (reminderText != null) {
                                        // The layout root must be a FrameLayout, or this cast
                                        // throws.
                                        val root = rootView as FrameLayout
                                        viewBinding = MatchTaskBinding(
                                            root,
                                            answerLayout,
                                            cornerBottomRight,
                                            cornerTopLeft,
                                            iconBackground,
                                            iconBackground2,
                                            progressBar,
                                            question,
                                            reminderText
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
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LoggerHolder.logger.debug(TAG, "onDestroyView", null)
        // The presenter is released with each view, and viewBinding is cleared so later !!
        // accesses fail rather than touch dead views.
        presenter.release()
        viewBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LoggerHolder.logger.debug(TAG, "onViewCreated", null)
        bindSubtitle(viewBinding!!.reminderText)
        // The presenter has this view attached before initialize and nextQuestion run.
        presenter.attachView(this)

        presenter.initialize(requireContext())

        // Clearing first keeps indexes starting at 0 when the view is recreated, since the
        // presenter survives.
        answerButtons.clear()
        val theme = ContextThemeWrapper(context, R.style.TaskPairButton)
        // One row holding one button per pair, each with weight 1 so the space is split evenly;
        // e.g. 4 pairs give buttons indexed 0 to 3.
        for (i in 0 until presenter.getPairCount()) {
            val layout = TableRow(context)
            layout.layoutParams =
                TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            viewBinding!!.answerLayout.addView(layout)

            val button = SampleText(theme)
            button.text = ""
            answerButtons.add(button)
            button.setOnClickListener(AnswerClickListener(this, i))
            button.layoutParams =
                TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            layout.addView(button)
        }

        // Max is set before the first question so progress values from the presenter are measured
        // against it.
        viewBinding!!.progressBar.max = presenter.getMaxProgress()

        presenter.nextQuestion()

        context?.let { ThemeUtils.applyIconBackground(it, viewBinding!!.iconBackground, viewBinding!!.iconBackground2,
                viewBinding!!.cornerTopLeft, viewBinding!!.cornerBottomRight, false) }

        // Observed with the view's lifecycle, so updates stop when the view is destroyed.
        presenter
            .getResults()
            .observe(LifecycleOwner { viewLifecycleOwner.lifecycle }, Observer<Void> {
                // Each matching error adds its message and a blank line; the dialog is shown on
                // every event with dismissBlocked set, even if no error applies.
                val errors = StringBuilder()
                if (presenter.getErrors().contains(SOME_SETS_TOO_SMALL)) {
                    errors.append(getString(R.string.task_match_small_sets_removed) + "\n\n")
                }
                if (presenter.getErrors().contains(CANT_LOAD_CUSTOM_FILE)) {
                    // During direct boot the custom file is explained with a direct-boot warning
                    // rather than as not found.
                    if (directBootState.isActive) {
                        errors.append(getString(R.string.task_custom_file_direct_boot_warning) + "\n\n")
                    } else {
                        errors.append(getString(R.string.task_custom_file_not_found) + "\n\n")
                    }
                }
                if (presenter.getErrors().contains(CANT_USE_PAIRS_IN_APPS_LANGUAGE)) {
                    errors.append(getString(R.string.task_match_no_app_language_pairs) + "\n\n")
                }
                context?.let {
                    InfoDialog(it).apply {
                        messageText = errors.toString()
                        dismissBlocked = true
                    }.show()
                }
            })
    }

    companion object {
        private const val TAG = "n7.MatchTaskFragment"
    }
}
