/*
 * Shared click listener whose kind picks between forwarding a list item click to a function and
 * handling the confirm button of the barcode picker. In the picker branch, the button is disabled
 * and the view model's barcode list is filtered to the selected entries. A non-empty selection is
 * published as the scan result before navigating back; otherwise a barcode scan is started from
 * the fragment. The fragment's barcodePickViewModel and navigationViewModel fields must already be
 * set, or the branch throws.
 */
package alarmlist.ui;

import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.zxing.integration.android.IntentIntegrator;
import com.belmenix.icantwakeup.model.entity.Barcode;
import com.belmenix.icantwakeup.model.entity.SelectableBarcode;
import com.belmenix.icantwakeup.ui.barcodescan.CustomCaptureActivity;

import ui.barcodepick.BarcodePickFragment;
import ui.barcodepick.BarcodePickViewModel;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import app.alarm.ui.AlarmNavViewModel;

import java.util.ArrayList;
import java.util.List;

public final class MultiClickListener implements View.OnClickListener {
    /**
     * 0 forwards an item click; any other value is the barcode picker branch, so primary and
     * secondary must then be the FloatingActionButton and the BarcodePickFragment.
     */
    public final int kind;
    public final Object primary;
    public final Object secondary;

    public MultiClickListener(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final void onClick(View view) {
        switch(this.kind) {
            case 0:
                Function1 listener = (Function1)primary;
                AlarmListItemViewHolder owner = (AlarmListItemViewHolder)secondary;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                listener.invoke(owner);
                return;

            default:
                FloatingActionButton button = (FloatingActionButton)primary;
                BarcodePickFragment fragment = (BarcodePickFragment)secondary;
                int NO_RESULT_CODE = BarcodePickFragment.NO_RESULT_CODE;
                Intrinsics.checkNotNullParameter(button, "$this_apply");
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The button is disabled before anything else, so repeat taps are ignored until
                // something re-enables it.
                button.setEnabled(false);
                BarcodePickViewModel barcodePickViewModel = fragment.barcodePickViewModel;
                if(barcodePickViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("barcodePickViewModel");
                    throw null;
                } else {
                    // The LiveData value may be null when no list has been posted; the selection
                    // step is then skipped and the scanner starts.
                    Iterable barcodes = (Iterable)((List)barcodePickViewModel.getBarcodes().getValue());
                    if(barcodes != null) {
                        ArrayList selectedBarcodes = new ArrayList();
                        for(Object barcodeObj : barcodes) {
                            // An unselected entry maps to null, and an entry whose barcode is null
                            // is also dropped. For example, three entries with only the second
                            // selected give a one-element list holding that barcode.
                            SelectableBarcode selectableBarcode = (!((SelectableBarcode)barcodeObj).isSelected() ? (SelectableBarcode)null : (SelectableBarcode)barcodeObj);
                            Barcode barcode = (selectableBarcode != null ? selectableBarcode.getBarcode() : null);
                            if(barcode != null) {
                                selectedBarcodes.add(barcode);
                            }
                        }
                        // An empty selection is turned into null so that it follows the same path
                        // as a missing list: the scan starts instead of an empty result being
                        // returned.
                        if(selectedBarcodes.isEmpty()) {
                            selectedBarcodes = null;
                        }
                        if(selectedBarcodes != null) {
                            barcodePickViewModel = fragment.barcodePickViewModel;
                            if(barcodePickViewModel == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("barcodePickViewModel");
                                throw null;
                            } else {
                                // The result is set before going back, so it is already in place
                                // when the navigator leaves this screen.
                                barcodePickViewModel.getScanResult().setValue(new BarcodePickViewModel.ScanResult.ChosenBarcodes(selectedBarcodes));
                                AlarmNavViewModel navigationViewModel = fragment.navigationViewModel;
                                if(navigationViewModel == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("navigationViewModel");
                                    throw null;
                                } else {
                                    navigationViewModel.getNavigator().goBack();
                                    // Returning here skips the scanner start below.
                                    return;
                                }
                            }

                        }
                    }
                    // nothing selected: start the barcode scanner instead, on the app's own screen, its
                    // orientation kept fixed; the result goes back to the fragment
                    IntentIntegrator.forSupportFragment(fragment).setCaptureActivity(CustomCaptureActivity.class)
                            .setOrientationLocked(true).initiateScan();
                    return;
                }
        }
    }
}
