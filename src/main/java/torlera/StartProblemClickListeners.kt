package torlera

import android.view.View

/**
 * Opens the fix dialog of a start problem section.
 */
internal class FixButtonClickListener(private val button: View, private val info: FixDialogInfo) : View.OnClickListener {
	override fun onClick(view: View?) {
		AlertDialogHolder(button.context, info).show()
	}
}

/**
 * Shows the instructions of a problem the user has to fix by hand (AUTOMATIC_FIX dialog type).
 */
internal class ShowInfoClickListener(private val button: View, private val info: FixDialogInfo) : View.OnClickListener {
	override fun onClick(view: View?) {
		AlertDialogHolder(button.context, info).show()
	}
}

/**
 * Ignore button of a section: runs the section's IgnoreClickAction.
 */
internal class IgnoreButtonClickListener(
		private val kind: Int,
		private val button: View,
		private val section: StartProblemSectionView) : View.OnClickListener {
	override fun onClick(view: View?) {
		StartProblemSectionView.IgnoreClickAction(section).invoke()
	}
}

/**
 * Header of a section: collapses shown content, otherwise shows it, turns the arrow half a turn
 * and tells onContentShownListener.
 */
internal class HeaderClickListener(private val section: StartProblemSectionView, private val kind: Int) : View.OnClickListener {
	override fun onClick(view: View?) {
		if (section.contentVisible) {
			section.collapse()
		} else {
			section.viewBinding.contentSection.visibility = View.VISIBLE
			section.viewBinding.headerArrow.animate().rotation(180f)
			section.contentVisible = true
			section.onContentShownListener?.invoke(section)
		}
	}
}
