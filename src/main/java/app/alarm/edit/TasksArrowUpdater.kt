/*
 * Rotates the tasks section header arrow to match the section's collapsed state.
 */
package app.alarm.edit

internal class TasksArrowUpdater(
    private val alarmEditFragment: AlarmEditFragment
) : (Boolean) -> Unit {
    override fun invoke(collapsed: Boolean) {
        // Requires a non-null binding.
        alarmEditFragment.rotateArrow(alarmEditFragment.binding!!.tasksSectionHeaderArrow,
                                           !collapsed)
    }
}
