/*
 * Dialog callback: invoking it makes the edit fragment's navigator go back.
 */
package app.holiday

class BackNavigationAction(private val fragment: HolidayBreakEditFragment) : () -> Unit {
    override operator fun invoke() {
        fragment.navigationViewModel.navigator.goBack()
    }
}
