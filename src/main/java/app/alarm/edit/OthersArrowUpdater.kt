/*
 * Rotates the others header arrow by !expanded; the flag and the binding must be non-null.
 */
package app.alarm.edit

internal class OthersArrowUpdater(private val fragment: AlarmEditFragment) : (Boolean?) -> Unit {
    override fun invoke(expanded: Boolean?) {
        fragment.run {
            rotateArrow(binding!!.othersSectionHeaderArrow, !expanded!!)
        }
    }
}
