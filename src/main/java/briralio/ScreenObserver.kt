/*
 * Routes LiveData changes to one of three screens, chosen by the integer type given at
 * construction: 0 finishes an activity, 1 applies a holiday-break action to the selected alarms of
 * an alarm list, and any other value handles a barcode scan result in barcode settings. The target
 * must be the class its branch expects, or the cast in onChanged throws ClassCastException. After
 * handling a value, the break and scan branches clear the state they consumed.
 */
package briralio

import alarmlist.ui.AlarmListFragment
import alarmutil.withHolidayBreak
import app.holiday.NewBreakViewModel
import barcode.AddBarcodeFunction
import barcode.BarcodeSaveDialog
import barcode.BarcodeSettingsFragment
import ui.barcodepick.BarcodePickViewModel
import ui.common.InfoDialog
import androidx.lifecycle.Observer
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.entity.SelectableBarcode

class ScreenObserver(
    private val target: Any,
    private val type: Int
) : Observer<Any?> {
    /**
     * Each branch casts the incoming value itself, so a value of the wrong type throws; the type-0
     * branch ignores the value entirely.
     */
    override fun onChanged(newValue: Any?) {
        when (type) {
            0 -> with(target as BaseBriraLioActivity) {
                // Any change, null included, finishes the activity and removes its task before the
                // task fragment is hidden.
                finishAndRemoveTask()
                briraLioActivityHelper.hideTaskFragment()
            }
            1 -> with(target as AlarmListFragment) {
                // A null action returns from onChanged at once, so neither the selection nor the
                // pending action is cleared.
                val action = newValue as NewBreakViewModel.NewBreakAction?
                if (action == null) return

                // Close skips the next run measured from the view model's nowProvider time, while
                // CreateBreak and Cancel set or remove the holiday break.
                val viewModel = alarmListViewModel
                // Apply the chosen break action to every selected alarm
                viewModel.selectedAlarms.value
                    ?.takeIf { it.isNotEmpty() }
                    ?.forEach { alarm ->
                        val updatedAlarm = when (action) {
                            is NewBreakViewModel.NewBreakAction.CreateBreak ->
                                alarm.withHolidayBreak(action.holidayBreak)
                            is NewBreakViewModel.NewBreakAction.Cancel ->
                                alarm.withHolidayBreak(null)
                            is NewBreakViewModel.NewBreakAction.Close ->
                                alarm.copy(
                                    config = alarm.config.copy(
                                        time = alarm.config.time.copyWithSkippedNextRun(viewModel.nowProvider())
                                    )
                                )
                        }
                        // Each alarm is replaced using the original instance as the key. With a
                        // null or empty selection no replacement happens, but the clearing below
                        // still runs.
                        viewModel.alarmRepository.replace(alarm, updatedAlarm)
                    }
                viewModel.selectedAlarms.value = emptySet()
                // Setting the pending action to null marks it consumed after the selection has
                // been emptied.
                holidayBreakConsumerViewModel.pendingActions.value = null
            }
            else -> with(target as BarcodeSettingsFragment) {
                val scanResult: BarcodePickViewModel.ScanResult?
                    = newValue as BarcodePickViewModel.ScanResult?
                when (scanResult) {
                    is BarcodePickViewModel.ScanResult.ScannedBarcode -> {
                        // Existing rows whose stored code equals the scanned code. A null barcode
                        // list gives an empty result, so the scan counts as new.
                        val alreadyAddedBarcodes = barcodeSettingsViewModel.barcodesLiveData.value
                            ?.filter { it.barcode?.code == scanResult.codeNumber  }
                            .orEmpty()
                        if (alreadyAddedBarcodes.isNotEmpty()) {
                            // The error message uses the first match's code and description, with
                            // empty text for either when null.
                            val message = getString(
                                R.string.task_barcode_scan_add_error,
                                alreadyAddedBarcodes.firstOrNull()?.barcode?.code.orEmpty(),
                                alreadyAddedBarcodes.firstOrNull()?.barcode?.description.orEmpty()
                            )
                            InfoDialog(requireContext()).apply {
                                messageText = message
                                show()
                            }
                        } else {
                            // Opens the save dialog in insertion mode, prefilled with the scanned
                            // code and without a delete button.
                            BarcodeSaveDialog(requireContext(), isInsertion = true).apply {
                                codeValue = scanResult.codeNumber
                                hideDeleteButton = true
                                onSaveListener = AddBarcodeFunction(
                                    barcodeSettingsViewModel
                                )
                                // Showing is posted to the fragment view's queue; if the view is
                                // null, the dialog is built but never shown.
                                this@with.view?.post { show() }
                            }
                        }
                    }
                    is BarcodePickViewModel.ScanResult.ChosenBarcodes -> {
                        barcodeSettingsViewModel.run {
                            // Chosen barcodes are merged with the current list, skipping any whose
                            // code is already present.
                            val currentBarcodes =
                                barcodesLiveData.value
                            val allNewBarcodes = scanResult.barcodes
                                .mapNotNull { aNewBarcode ->
                                    aNewBarcode
                                        .takeIf { newBarcode ->
                                            currentBarcodes?.any {
                                                // With a null current list the check yields null,
                                                // which is not true, so every chosen barcode is
                                                // kept.
                                                it.barcode?.code == newBarcode.code
                                            } != true
                                        }
                                }.map {
                                    // New entries start selected.
                                    SelectableBarcode(
                                        it,
                                        isSelected = true
                                    )
                                }

                            // New barcodes go first. Example: current A, B and chosen B, C give C
                            // (selected), A, B.
                            val merged =
                                allNewBarcodes + currentBarcodes.orEmpty()
                            updateBarcodes(merged)
                        }
                    }
                    // No result means nothing to handle, and the clearing below is skipped.
                    null -> {}
                }

                // Clearing the result makes each scan handled once. A cleared result is not cleared
                // again, which would call this observer without end.
                if (scanResult != null) barcodePickViewModel.scanResult.value = null
            }
        }
    }
}
