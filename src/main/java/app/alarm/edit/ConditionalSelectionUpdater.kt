/*
 * Opens the target sheet when enabled; when disabled, it clears the sheet only if the given
 * selection is that target.
 */
package app.alarm.edit

internal class ConditionalSelectionUpdater(
    private val enabled: Boolean,
    private val viewModel: AlarmEditViewModel,
    private val target: AlarmActionType
) : (AlarmActionType?) -> Unit {
    override fun invoke(selection: AlarmActionType?) {
        if (enabled)
            viewModel.sheetTypeLiveData.value = target
        else
            if (selection == target)
                // A different sheet that is already open is left alone.
                viewModel.sheetTypeLiveData.value = null
    }
}
