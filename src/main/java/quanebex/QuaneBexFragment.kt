/*
 * Runs a typing task: text from the view model is shown, and every edit of the input field is sent
 * back through setInputText while the view model drives progress, error styling and completion.
 * onCreateView builds the binding by hand and onDestroyView clears it, so onViewCreated ties every
 * observer to viewLifecycleOwner. When hideKeyboard turns true the keyboard closes and the task
 * listener is told the task is complete, and a file-not-found event opens an info dialog.
 */
package quanebex

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import binding.FragmentRewriteTaskBinding
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.directboot.DirectBootState
import com.belmenix.icantwakeup.model.entity.task.Task
import com.belmenix.icantwakeup.model.entity.task.tasks.QuaneBex
import ui.common.InfoDialog
import app.logging.core.LoggerHolder
import org.kodein.di.instance
import app.taskcontainer.BaseTaskFragment
import app.holiday.TaskViewModelFactory
import app.theme.getThemeColor
import styling.ThemeUtils

class QuaneBexFragment : BaseTaskFragment() {

    companion object {
        private const val arg_task_config = "arg_task_config"
    }

    /**
     * Created lazily on first use in onViewCreated, after arguments and activity exist. The
     * ViewModel is activity-scoped, so the factory's task is used only when no instance exists
     * yet. A later fragment in the same activity gets the existing ViewModel whatever its
     * argument. With no argument, a default QuaneBex is used.
     */
    private val viewModel: QuaneBexViewModel by lazy {
        ViewModelProvider(
                requireActivity(),
                TaskViewModelFactory(arguments?.getParcelable<Task>(arg_task_config) ?: QuaneBex())
        )[QuaneBexViewModelImpl::class.java]
    }

    /**
     * Resolved through the Kodein instance() delegate and read only in the file-not-found
     * observer, where it picks between the two dialog messages.
     */
    private val directBootState: DirectBootState by instance()

    /**
     * Set in onCreateView and nulled in onDestroyView; each !! below assumes use in between, which
     * the viewLifecycleOwner observers keep by stopping with the view.
     */
    private var viewBinding: FragmentRewriteTaskBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_task_rewrite, container, false)

        // Every child view is required; the first one that is missing is reported
        var missingId = R.id.corner_bottom_right
        // missingId is advanced just before each lookup, so a null result falls straight through
        // to the throw with that id: if progress_bar is absent, missingId is R.id.progress_bar
        // when the throw is reached.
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
                            missingId = R.id.reminder_text
                            val reminderText = ViewBindings.findChildViewById<TextView>(rootView, R.id.reminder_text)
                            if (reminderText != null) {
                                missingId = R.id.rewrite_edit
                                val rewriteEdit = ViewBindings.findChildViewById<EditText>(rootView, R.id.rewrite_edit)
                                if (rewriteEdit != null) {
                                    missingId = R.id.rewrite_error
                                    val rewriteError = ViewBindings.findChildViewById<TextView>(rootView, R.id.rewrite_error)
                                    if (rewriteError != null) {
                                        missingId = R.id.rewrite_text
                                        val rewriteText = ViewBindings.findChildViewById<TextView>(rootView, R.id.rewrite_text)
                                        if (rewriteText != null) {
                                            // The cast assumes the layout root is a FrameLayout;
                                            // any other root type fails here with a
                                            // ClassCastException, not with the missing-view error
                                            // below.
                                            val root = rootView as FrameLayout
                                            viewBinding = FragmentRewriteTaskBinding(
                                                    root,
                                                    cornerBottomRight,
                                                    cornerTopLeft,
                                                    iconBackground,
                                                    iconBackground2,
                                                    progressBar,
                                                    reminderText,
                                                    rewriteEdit,
                                                    rewriteError,
                                                    rewriteText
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
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        LoggerHolder.logger.debug("ex.QuaneBexFragment", "onViewCreated", null)

        // Runs on every view creation, before any observer is registered, so the activity-scoped
        // view model is given this fragment's current context each time.
        viewModel.attachContext(requireContext())

        bindSubtitle(viewBinding!!.reminderText)

        // LiveData hands its current value to a new observer once the view is started, so a
        // recreated view gets back its text, maximum and progress without extra calls.
        viewModel.rewriteText.observe(viewLifecycleOwner) {
            viewBinding!!.rewriteText.text = it
        }
        viewModel.maxProgress.observe(viewLifecycleOwner) {
            viewBinding!!.progressBar?.max = it
        }
        viewModel.progress.observe(viewLifecycleOwner) {
            viewBinding!!.progressBar?.progress = it
        }
        // INVISIBLE rather than GONE keeps the space of the error text and the progress bar, so
        // switching states does not change the layout's size.
        viewModel.errorState.observe(viewLifecycleOwner) {
            if (it) {
                viewBinding!!.rewriteEdit.backgroundTintList = ColorStateList.valueOf(requireContext().getThemeColor(R.attr.colorAccent))
                viewBinding!!.rewriteError.visibility = View.INVISIBLE
                viewBinding!!.progressBar?.visibility = View.VISIBLE
            } else {
                // Progress is zeroed before the bar is hidden, so when it is shown again it starts
                // from 0 until the progress LiveData emits.
                viewBinding!!.progressBar?.progress = 0
                viewBinding!!.rewriteEdit.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.editTextErrorStateUnerline))
                viewBinding!!.progressBar?.visibility = View.INVISIBLE
                viewBinding!!.rewriteError.visibility = View.VISIBLE
            }
        }
        // Only a true value acts; false is ignored. Because the value is held in MutableLiveData,
        // a stored true is delivered again to the observer of a recreated view, which repeats this
        // block.
        viewModel.hideKeyboard.observe(viewLifecycleOwner) {
            if (it) {
                activity?.apply {
                    // Falls back to the content view when nothing has focus, so there is always a
                    // window token to pass to hideSoftInputFromWindow.
                    val focusedView = currentFocus ?: findViewById<View>(android.R.id.content)
                    (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                            ?.hideSoftInputFromWindow(focusedView.windowToken, 0)
                }
                taskListener?.onTaskCompleted()
            }
        }

        // context?.let skips the dialog when the fragment is no longer attached; the direct boot
        // state selects the warning text shown instead of the plain not-found text.
        viewModel.fileNotFoundEvent.observe(viewLifecycleOwner) {
            context?.let {
                InfoDialog(it).apply {
                    messageText = if (directBootState.isActive) {
                        getString(R.string.task_custom_file_direct_boot_warning)
                    } else {
                        getString(R.string.task_custom_file_not_found)
                    }

                    dismissBlocked = true
                }.show()
            }
        }

        // afterTextChanged fires after every change, including changes made in code, and sends the
        // whole current text rather than the change; onDoneAction then runs when it is set. The
        // watcher is never removed and stays with the EditText.
        viewBinding!!.rewriteEdit.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(editable: Editable?) {
                viewModel.setInputText(viewBinding!!.rewriteEdit.text.toString())
                onDoneAction?.invoke()
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
        })

        context?.let {
            ThemeUtils.applyIconBackground(
                    it,
                    viewBinding!!.iconBackground,
                    viewBinding!!.iconBackground2,
                    viewBinding!!.cornerTopLeft,
                    viewBinding!!.cornerBottomRight,
                    false
            )
        }

        // Focus is requested first so the soft keyboard opens for this field; SHOW_IMPLICIT marks
        // the request as not made by the user.
        viewBinding!!.rewriteEdit.requestFocus()
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.showSoftInput(viewBinding!!.rewriteEdit, InputMethodManager.SHOW_IMPLICIT)
    }

    override fun reloadContent() {}
}
