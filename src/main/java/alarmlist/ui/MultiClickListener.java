package alarmlist.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.CaptureActivity;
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
import java.util.Map;

/**
 * Click handler chosen by kind: 0 passes the item holder to a callback, and any other value runs
 * the barcode pick action. primary and secondary must hold the types cast for that kind, or a
 * ClassCastException follows.
 */
public final class MultiClickListener implements View.OnClickListener {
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
                Intrinsics.f(owner, "this$0");
                listener.invoke(owner);
                return;

            default:
                FloatingActionButton button = (FloatingActionButton)primary;
                BarcodePickFragment fragment = (BarcodePickFragment)secondary;
                int NO_RESULT_CODE = BarcodePickFragment.NO_RESULT_CODE;
                Intrinsics.f(button, "$this_apply");
                Intrinsics.f(fragment, "this$0");
                // Disabled first so repeated taps do not run the action twice.
                button.setEnabled(false);
                BarcodePickViewModel barcodePickViewModel = fragment.barcodePickViewModel;
                if(barcodePickViewModel == null) {
                    Intrinsics.l("barcodePickViewModel");
                    throw null;
                } else {
                    // A null barcode list skips straight to the scanner, the same as having
                    // nothing selected.
                    Iterable barcodes = (Iterable)((List)barcodePickViewModel.barcodes.d());
                    if(barcodes != null) {
                        ArrayList selectedBarcodes = new ArrayList();
                        for(Object barcodeObj : barcodes) {
                            // Keeps only selected entries; unselected ones and those without a
                            // barcode are dropped.
                            SelectableBarcode selectableBarcode = (!((SelectableBarcode)barcodeObj).isSelected() ? (SelectableBarcode)null : (SelectableBarcode)barcodeObj);
                            Barcode barcode = (selectableBarcode != null ? selectableBarcode.getBarcode() : null);
                            if(barcode != null) {
                                selectedBarcodes.add(barcode);
                            }
                        }
                        // An empty selection is treated like no list, so the scanner starts
                        // instead.
                        if(selectedBarcodes.isEmpty()) {
                            selectedBarcodes = null;
                        }
                        if(selectedBarcodes != null) {
                            barcodePickViewModel = fragment.barcodePickViewModel;
                            if(barcodePickViewModel == null) {
                                Intrinsics.l("barcodePickViewModel");
                                throw null;
                            } else {
                                // Posts the chosen barcodes and then leaves this screen; the
                                // scanner is not started on this path.
                                barcodePickViewModel.scanResult.k(new BarcodePickViewModel.ScanResult.ChosenBarcodes(selectedBarcodes));
                                AlarmNavViewModel navigationViewModel = fragment.navigationViewModel;
                                if(navigationViewModel == null) {
                                    Intrinsics.l("navigationViewModel");
                                    throw null;
                                } else {
                                    navigationViewModel.getNavigation().navigateBack();
                                    return;
                                }
                            }

                        }
                    }
                    // nothing selected: start the barcode scanner instead
                    IntentIntegrator intentBuilder = new IntentIntegrator(fragment.getActivity());
                    intentBuilder.b = fragment;
                    intentBuilder.d = CustomCaptureActivity.class;
                    // Asks the scanner to keep its screen orientation fixed.
                    intentBuilder.c.put("SCAN_ORIENTATION_LOCKED", Boolean.TRUE);
                    // Falls back to the library's default capture activity; d was just set above,
                    // so this branch is not taken here.
                    if(intentBuilder.d == null) {
                        intentBuilder.d = CaptureActivity.class;
                    }
                    // Builds the scan intent from the stored context and target class, with the
                    // action the scanner responds to.
                    final Intent intent = new Intent(intentBuilder.a, intentBuilder.d);
                    intent.setAction("com.google.zxing.client.android.SCAN");
                    intent.addFlags(67108864);
                    intent.addFlags(524288);
                    // Copies each stored option into the intent by its runtime type; any other
                    // type is sent as its toString text, and a null value would throw.
                    for(final Map.Entry entry : intentBuilder.c.entrySet()) {
                        final String s = (String)entry.getKey();
                        final Object value = entry.getValue();
                        if(value instanceof Integer) {
                            intent.putExtra(s, (int)value);
                        } else if(value instanceof Long) {
                            intent.putExtra(s, (long)value);
                        } else if(value instanceof Boolean) {
                            intent.putExtra(s, (boolean)value);
                        } else if(value instanceof Double) {
                            intent.putExtra(s, (double)value);
                        } else if(value instanceof Float) {
                            intent.putExtra(s, (float)value);
                        } else if(value instanceof Bundle) {
                            intent.putExtra(s, (Bundle)value);
                        } else if(value instanceof int[]) {
                            intent.putExtra(s, (int[])value);
                        } else if(value instanceof long[]) {
                            intent.putExtra(s, (long[])value);
                        } else if(value instanceof boolean[]) {
                            intent.putExtra(s, (boolean[])value);
                        } else if(value instanceof double[]) {
                            intent.putExtra(s, (double[])value);
                        } else if(value instanceof float[]) {
                            intent.putExtra(s, (float[])value);
                        } else if(value instanceof String[]) {
                            intent.putExtra(s, (String[])value);
                        } else {
                            intent.putExtra(s, value.toString());
                        }
                    }
                    final int n = intentBuilder.e;

                    // When a fragment is set, the result goes back to that fragment rather than to
                    // the activity.
                    if(intentBuilder.b != null) {
                       intentBuilder.b.startActivityForResult(intent, n);
                    } else {
                        intentBuilder.a.startActivityForResult(intent, n);
                    }
                    return;
                }
        }
    }
}
