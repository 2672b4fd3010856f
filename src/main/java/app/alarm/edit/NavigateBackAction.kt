/*
 * Calls goBack on the navigator held by the fragment's navigation view model.
 */
package app.alarm.edit

internal class NavigateBackAction(
    private val fragment: AlarmEditFragment,
) : () -> Unit {

    override fun invoke() = with(fragment.navigationViewModel.navigator) {
        goBack()
    }
}
