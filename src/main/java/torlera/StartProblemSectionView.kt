/*
 * A collapsible section that shows one StartProblem: its title, explanation, icon, and buttons to
 * fix or ignore it. The view binding is built in onAttachedToWindow, so refreshProblem does
 * nothing before the view is attached. After that, it runs on attach and whenever the window
 * regains focus. refreshProblem maps the problem's computed severity to a StartProblemContentInfo
 * and draws it. After drawing, it stores a follow-up severity: AUTOMATIC_FIX becomes FIXED and
 * WARNING becomes NORMAL.
 */
package torlera

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings
import app.binding.StartProblemSectionBinding
import app.ui.view.prepareForDisplay
import app.torlera.StartProblem
import com.velvatro.alarmclock.R
import torlera.FixDialogType.AUTOMATIC_FIX
import torlera.FixDialogType.READ_MORE_TEXT
import torlera.FixDialogType.READ_ONLY_DIALOG
import torlera.FixDialogType.WARNING_DIALOG

class StartProblemSectionView(context: Context?, internal val problem: StartProblem) : RelativeLayout(context, null, 0) {

	/**
	 * Stores IGNORED before notifying the owner, so the stored severity has already changed when
	 * the listener runs.
	 */
	class IgnoreClickAction(private val section: StartProblemSectionView) : () -> Unit {
		override fun invoke() {
			section.problem.storeSeverity(StartProblem.Severity.IGNORED)
			section.onIgnoreButtonPressedListener?.invoke()
		}
	}

	/**
	 * Optional; when it is null, pressing ignore only stores the severity.
	 */
	var onIgnoreButtonPressedListener: (() -> Unit)? = null
	var onContentShownListener: ((StartProblemSectionView) -> Unit)? = null
	/**
	 * Assigned only in onAttachedToWindow; refreshProblem checks isInitialized before using it.
	 */
	lateinit var viewBinding: StartProblemSectionBinding
	/**
	 * Lets collapse act only when the section is expanded, so repeated calls do nothing.
	 */
	var contentVisible: Boolean = false

	init {
		// Inflating with this view as the root adds the layout's views as children;
		// onAttachedToWindow later finds them by ID.
		inflate(context, R.layout.view_start_problems_section, this)
	}

	/**
	 * Hides the content and turns the header arrow back to 0 degrees.
	 */
	internal fun collapse() {
		if (contentVisible) {
			viewBinding.contentSection.visibility = View.GONE
			viewBinding.headerArrow.animate().rotation(0f)
			contentVisible = false
		}
	}

	internal fun refreshProblem() {
		if (!::viewBinding.isInitialized) return
		// isHandled is cleared first, so the block after drawing can store a follow-up severity on
		// this refresh.
		problem.isHandled = false
		var contentInfo: StartProblemContentInfo? = null
		when (problem.computeStatus()) {
			// NORMAL leaves contentInfo null. The let block is then skipped, so nothing is redrawn
			// and no severity is stored.
			StartProblem.Severity.NORMAL -> { /* noop */ }
			StartProblem.Severity.WARNING -> {
				contentInfo = StartProblemContentInfo(problem.title, problem.problemInfo, problem
						.iconRes, problem.iconColorRes, problem.createProblemItem())
			}
			StartProblem.Severity.IGNORED -> {
				contentInfo = StartProblemContentInfo(problem.title, problem.problemInfo, problem
						.iconRes, problem.iconColorRes, problem.createProblemItem(), isIgnored = true)
			}
			// Fixed problems show the confirmation text with the OK icon and fixed tint. They have
			// no dialog, so both buttons are hidden below.
			StartProblem.Severity.AUTOMATIC_FIX, StartProblem.Severity.FIXED -> {
				contentInfo = StartProblemContentInfo(problem.title,
						problem.fixConfirmationText, R.drawable.ic_sign_ok, R.color
						.start_problem_dialog_icon_fixed)
			}
			// USER_FIX_NEEDED is given the AUTOMATIC_FIX dialog type. Below, that shows the info
			// button and hides the ignore button.
			StartProblem.Severity.USER_FIX_NEEDED -> {
				contentInfo = StartProblemContentInfo(problem.title,
						problem.fixConfirmationText, R.drawable.ic_sign_ok, R.color
						.start_problem_dialog_icon_fixed, FixDialogInfo(problem.fixDialogText, AUTOMATIC_FIX, null))
			}
		}
		contentInfo?.let {
			// Example: an ignored problem titled "X" shows the ignore-title string, then a space,
			// then "X".
			val titleText = if (it.isIgnored) context.getString(R.string
					.start_problem_ignore_title) + " " + it.title else it.title
			viewBinding.problemTitle.text = titleText
			viewBinding.contentText.apply {
				this.text = it.text
				prepareForDisplay()
			}

			val fixDialogInfo = it.fixDialogInfo
			if (fixDialogInfo != null) {
				when (fixDialogInfo.dialogType) {
					// These types offer action. They get a fix or read-more button and a button
					// that toggles between ignore and un-ignore.
					READ_ONLY_DIALOG, WARNING_DIALOG, READ_MORE_TEXT -> {
						viewBinding.contentButton.apply {
							visibility = View.VISIBLE
							if (fixDialogInfo.dialogType == READ_MORE_TEXT) {
								setText(R.string.text_read_more)
							} else {
								setText(R.string.start_problem_fix_it_button_text)
							}
							setOnClickListener(FixButtonClickListener(this, fixDialogInfo))
						}
						viewBinding.ignoreButton.apply {
							visibility = View.VISIBLE
							if (it.isIgnored) {
								setText(R.string.start_problem_unignore_text)
								// Un-ignoring stores NORMAL, so the problem is judged afresh, and redraws the section.
								setOnClickListener {
									problem.storeSeverity(StartProblem.Severity.NORMAL)
									refreshProblem()
								}
							} else {
								setText(R.string.start_problem_ignore_text)
								setOnClickListener(IgnoreButtonClickListener(0, this, this@StartProblemSectionView))
							}
						}
					}
					// This branch shows the instruction text and a show-info button. It offers no
					// ignore option.
					AUTOMATIC_FIX /* show info button */ -> {
						viewBinding.instructionBelowText.visibility = View.VISIBLE
						viewBinding.contentButton.apply {
							visibility = View.VISIBLE
							setText(R.string.start_problem_show_info_button_text)
							setOnClickListener(ShowInfoClickListener(this, fixDialogInfo))
						}
						viewBinding.ignoreButton.visibility = View.GONE
					}
				}
			} else {
				// Both buttons are hidden here, so buttons left over from an earlier refresh of
				// this view do not stay visible.
				viewBinding.contentButton.visibility = View.GONE
				viewBinding.ignoreButton.visibility = View.GONE
			}

			// The tint is read as a color resource and applied as a filter over the icon.
			viewBinding.problemImage.apply {
				setImageDrawable(AppCompatResources.getDrawable(context, it.iconRes))
				setColorFilter(ContextCompat.getColor(context, it.iconTint))
			}
			// This block runs after drawing. The section first shows the AUTOMATIC_FIX or WARNING
			// state, while FIXED or NORMAL is stored for later refreshes.
			if (!problem.isHandled) {
				problem.isHandled = true
				when (problem.computeStatus()) {
					StartProblem.Severity.AUTOMATIC_FIX -> problem.storeSeverity(StartProblem.Severity.FIXED)
					StartProblem.Severity.WARNING -> problem.storeSeverity(StartProblem.Severity.NORMAL)
					else -> { /* noop */ }
				}

			}
		}
	}

	/**
	 * The views are looked up only once the section is attached. This method then builds the
	 * binding, wires the header, and draws the problem for the first time.
	 */
	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		// Look up the section's views, failing early if one is missing
		val contentButton = ViewBindings.findChildViewById<Button>(this, R.id.contentButton)
				?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.contentButton))
		val contentSection = ViewBindings.findChildViewById<RelativeLayout>(this, R.id.contentSection)
				?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.contentSection))
		val contentText = ViewBindings.findChildViewById<TextView>(this, R.id.contentText)
				?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.contentText))
		val headerArrow = ViewBindings.findChildViewById<ImageView>(this, R.id.headerArrow)
				?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.headerArrow))
		val headerSection = ViewBindings.findChildViewById<RelativeLayout>(this, R.id.headerSection)
				?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.headerSection))
		val ignoreButton = ViewBindings.findChildViewById<Button>(this, R.id.ignoreButton)
				?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.ignoreButton))
		val instructionBelowText = ViewBindings.findChildViewById<TextView>(this, R.id.instructionBelowText)
				?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.instructionBelowText))
		val problemImage = ViewBindings.findChildViewById<ImageView>(this, R.id.problemImage)
				?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.problemImage))
		val problemTitle = ViewBindings.findChildViewById<TextView>(this, R.id.problemTitle)
				?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.problemTitle))
		viewBinding = StartProblemSectionBinding(this, contentButton, contentSection, contentText, headerArrow,
				headerSection,
				ignoreButton, instructionBelowText, problemImage, problemTitle)

		viewBinding.headerSection.setOnClickListener(HeaderClickListener(this, 3))
		// This is the first draw that does anything, because earlier calls return before
		// viewBinding is set.
		refreshProblem()
	}

	override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
		super.onWindowFocusChanged(hasWindowFocus)
		// Each time focus returns to the window, the problem is evaluated again and the section is
		// redrawn.
		if (hasWindowFocus) refreshProblem()
	}
}
