package torlera

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import binding.StartProblemsDialogBinding
import com.velvatro.alarmclock.R
import app.torlera.StartProblem
import problems.StartProblemStatus

/**
 * One section per start problem. Sections are built at construction time so onCreate only has to
 * add them to the inflated layout.
 */
class TorleRaDialog(
	context: Context,
	problems: ArrayList<StartProblem>,
	private val is24hMode: Boolean
) : Dialog(context)
{
	/**
	 * Collapse all sections except the one that has shown its content
	 */
	private fun onSectionContentShown(section: StartProblemSection) {
		// Keeps at most one section expanded: every other section collapses when one shows its
		// content.
		sections.filter { it != section }
			.forEach { it.collapse() }
	}

	private lateinit var viewBinding: StartProblemsDialogBinding
	private val sections = ArrayList<StartProblemSection>()

	companion object
	{
		const val TAG = "n7.TorleRaDialog"
	}

	init
	{
		problems.forEach { problem ->
			StartProblemSection(context, problem).also {
				// host problems sections
				sections.add(it)

				// process ignore click
				it.setOnIgnoreButtonPressedListener(RemoveSectionAction(this, it))

				// when one problem expands collapse others
				it.setOnContentShownListener(::onSectionContentShown)
			}
		}
	}

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		// Sized once attached to the window: full width, with height following the content.
		window?.setLayout(
			WindowManager.LayoutParams.MATCH_PARENT,
			WindowManager.LayoutParams.WRAP_CONTENT
		)
	}

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		requestWindowFeature(Window.FEATURE_NO_TITLE)

		layoutInflater.inflate(R.layout.view_start_problems_dialog, null, false)
			.also {
				viewBinding = StartProblemsDialogBinding.bind(it)
				setContentView(it)
			}

		// A transparent window background leaves only the inflated layout visible.
		window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

		// add problem sections to layout
		sections.forEach { viewBinding.sectionsView.addView(it) }

		viewBinding.cancelBtn.setOnClickListener { dismiss() }
	}

	override fun onWindowFocusChanged(hasFocus: Boolean)
	{
		super.onWindowFocusChanged(hasFocus)

		// Statuses are recomputed every time the dialog regains focus, so changes made while
		// another window was in front show up.
		if (hasFocus)
		{
			// CORRECT, FIXED and AUTO_OFF all count as solved. With no sections, all() is true and
			// the solved texts are shown.
			val allFixed = sections.all {
				when (it.problem.computeStatus())
				{
					StartProblemStatus.CORRECT,
					StartProblemStatus.FIXED,
					StartProblemStatus.AUTO_OFF -> true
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
