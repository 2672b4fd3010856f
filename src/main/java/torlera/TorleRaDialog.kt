/*
 * Shows a dialog that lists the given start problems as one collapsible StartProblemSectionView
 * each. The sections are built in the constructor and added to the layout in onCreate. Expanding
 * one section collapses the others, and each section's ignore button runs RemoveSectionAction.
 * Whenever the window gains focus, every problem's status is recomputed, and if all are resolved
 * the header and text switch to the fixed message.
 */
package torlera

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import binding.StartProblemsDialogBinding
import com.velvatro.alarmclock.R
import app.torlera.ManufacturerProblem
import app.torlera.SamsungProblem
import app.torlera.StartProblem
import app.torlera.XiaomiAutostartProblem
import app.torlera.XiaomiOtherProblem

class TorleRaDialog(
	context: Context,
	problems: ArrayList<StartProblem>,
	internal val is24hMode: Boolean
) : Dialog(context)
{
	/**
	 * Collapse all sections except the one that has shown its content
	 */
	private fun onSectionContentShown(section: StartProblemSectionView) {
		// Matches by equality with the section that was shown, so every other section collapses.
		sections.filter { it != section }
			.forEach { it.collapse() }
	}

	internal lateinit var viewBinding: StartProblemsDialogBinding
	/**
	 * Declared above the init block, so it already exists when init fills it. Its order follows
	 * the constructor's problems list, which is also the on-screen order.
	 */
	internal val sections = ArrayList<StartProblemSectionView>()

	companion object
	{
		const val TAG = "n7.TorleRaDialog"

		/**
		 * The start problems whose status is not NORMAL; showAll is passed on to each problem as
		 * its canAutoFix.
		 */
		fun getProblems(context: Context, preferences: SharedPreferences, showAll: Boolean): ArrayList<StartProblem> =
			arrayListOf<StartProblem>(
				SamsungProblem(context, preferences, showAll),
				XiaomiAutostartProblem(context, preferences, showAll),
				XiaomiOtherProblem(context, preferences, showAll),
				ManufacturerProblem(context, preferences, showAll)
			).filterTo(ArrayList()) { it.computeStatus() != StartProblem.Severity.NORMAL }
	}

	init
	{
		// Sections are created here, before onCreate inflates the layout that will host them.
		problems.forEach { problem ->
			StartProblemSectionView(context, problem).also {
				// host problems sections
				sections.add(it)

				// process ignore click
				it.onIgnoreButtonPressedListener = RemoveSectionAction(this, it)

				// when one problem expands collapse others
				it.onContentShownListener = ::onSectionContentShown
			}
		}
	}

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		// Makes the dialog span the full width, while its height follows its content.
		window?.setLayout(
			WindowManager.LayoutParams.MATCH_PARENT,
			WindowManager.LayoutParams.WRAP_CONTENT
		)
	}

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		requestWindowFeature(Window.FEATURE_NO_TITLE)

		// Inflated without a parent, then bound and set as content; viewBinding is lateinit and
		// can only be used after this point.
		layoutInflater.inflate(R.layout.view_start_problems_dialog, null, false)
			.also {
				viewBinding = StartProblemsDialogBinding.bind(it)
				setContentView(it)
			}

		window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

		// add problem sections to layout
		sections.forEach { viewBinding.sectionsView.addView(it) }

		viewBinding.cancelBtn.setOnClickListener { dismiss() }
	}

	override fun onWindowFocusChanged(hasFocus: Boolean)
	{
		super.onWindowFocusChanged(hasFocus)

		// Statuses are recomputed every time focus is gained, so changes made while another window
		// was in front are picked up.
		if (hasFocus)
		{
			// NORMAL, FIXED and AUTOMATIC_FIX count as resolved. all returns true on an empty
			// list, so a dialog with no sections also shows the fixed texts.
			val allFixed = sections.all {
				when (it.problem.computeStatus())
				{
					StartProblem.Severity.NORMAL,
					StartProblem.Severity.FIXED,
					StartProblem.Severity.AUTOMATIC_FIX -> true
					else -> false
				}
			}

			// Tell the user that all problems are already solved.
			if (allFixed)
			{
				viewBinding.header.setText(R.string.start_problem_is_fixed_title)
				viewBinding.text.setText(R.string.start_problem_is_fixed_text)
			}
		}
	}

}
