/*
 * On any event, including null, the fragment's navigator goes back.
 */
package app.alarm.edit

internal class NavigationCloseHandler(private val fragment: AlarmEditFragment) : (Void?) -> Unit {
    override fun invoke(event: Void?) {
        fragment.navigationViewModel.navigator.goBack()
    }
}
