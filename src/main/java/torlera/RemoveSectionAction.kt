/*
 * Runs when a section's problem is resolved. In 24h mode it only redraws the section. Otherwise it
 * removes the section from both the list and the layout. When the last section goes, it switches
 * to the fixed message.
 */
package torlera

import android.view.View
import com.velvatro.alarmclock.R

internal class RemoveSectionAction(
		private val state: TorleRaDialog,
		private val section: StartProblemSectionView) : () -> Unit {
	override fun invoke() {
		if (state.is24hMode) {
			section.refreshProblem()
		} else {
			state.sections.remove(section)
			state.viewBinding.sectionsView.removeView(section)
			// The removed section no longer reports its content being shown.
			section.onContentShownListener = null
			if (state.sections.size == 0) {
				state.viewBinding.fixedIcon.visibility = View.GONE
				state.viewBinding.header.setText(R.string.start_problem_is_fixed_title)
				state.viewBinding.text.setText(R.string.start_problem_is_fixed_text)
			}
		}
	}
}
