/*
 * Rotates the sounds section header arrow through the fragment, passing the negated expanded
 * state.
 */
package app.alarm.edit

class SoundsArrowUpdater(
    private val fragment: AlarmEditFragment,
) : (Boolean) -> Unit {

    override fun invoke(isExpanded: Boolean) {
        val arrow = fragment.binding!!.soundsSectionHeaderArrow
        fragment.rotateArrow(arrow, !isExpanded)
    }
}
