/*
 * A second shared click listener, built like ActionClickDispatcher. A host object and an integer
 * kind are fixed at construction, and onClick casts the host by kind and runs one action. The
 * actions close a task or dialog, advance onboarding, show an info message, switch off a running
 * scan, step a time picker's hour back or confirm a list dialog. A kind that does not match the
 * host's type throws ClassCastException on click.
 */
package briralio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import quadalio.QuadaLioFragment;
import quadalio.ScanViewModel;
import com.velvatro.alarmclock.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.ui.view.ListDialog;
import app.onboarding.DisclaimerFragment;
import app.onboarding.OnboardingViewModel;
import torlera.TorleRaDialog;
import app.taskcontainer.BaseTaskContainerFragment;
import timepicker.TimePickerFragment;
import timetext.AlarmTimeTextFormatter;
import app.alarm.serialization.ErrorLogger;

/** Shared click listener; {@link #kind} selects which host and action it serves. */
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Values 0 to 5 have their own cases; any other value is handled as a ListDialog.
     */
    public final int kind;
    /**
     * Typed as View.OnCreateContextMenuListener so that fragments and dialogs fit one field; each
     * case casts it back.
     */
    public final View.OnCreateContextMenuListener listener;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                {
                    Fragment fragment = (AlarmEndedFragment) listener;
                    // A detached fragment has no activity, so the click then does nothing;
                    // otherwise the activity finishes and its task is removed from the recents
                    // list.
                    Activity activity = fragment.getActivity();
                    if (activity != null) {
                        activity.finishAndRemoveTask();
                    }
                    return;
                }
            case 1:
                {
                    DisclaimerFragment fragment = (DisclaimerFragment) listener;
                    OnboardingViewModel onboardingViewModel = fragment.activityViewModel;
                    // The disclaimer's button moves onboarding one step forward.
                    onboardingViewModel.advanceStep();
                    return;
                }
            case 2:
                {
                    Dialog dialog = (TorleRaDialog) listener;
                    dialog.dismiss();
                    return;
                }
            case 3:
                {
                    BaseTaskContainerFragment fragment = (BaseTaskContainerFragment) listener;
                    Context context = fragment.getContext();
                    if (context != null) {
                        String string = fragment.getString(R.string.task_memory_info);
                        // Shows the memory-task explanation with the fragment's callbacks; the
                        // step is skipped without a context.
                        ErrorLogger.showInfo(context, string, fragment.callbacks);
                    }
                    return;
                }
            case 4:
                {
                    QuadaLioFragment fragment = (QuadaLioFragment) listener;
                    ScanViewModel scanViewModel = fragment.viewModel;
                    // Any state other than a ScanState, including null, leaves the click without
                    // effect.
                    Object value = scanViewModel.state.getValue();
                    ScanViewModel.ViewState.ScanState scanState;
                    if (value instanceof ScanViewModel.ViewState.ScanState) {
                        scanState = (ScanViewModel.ViewState.ScanState) value;
                    } else {
                        scanState = null;
                    }
                    // Only an active scan state is switched off, together with the flashlight
                    if (scanState != null && scanState.active) {
                        scanViewModel.mutableState.setValue(ScanViewModel.ViewState.ScanState.copy$default(scanState, false, false, 0, 25));
                    }
                    return;
                }
            case 5:
                {
                    TimePickerFragment fragment = (TimePickerFragment) listener;
                    TimePicker timePicker = fragment.binding.timePicker;
                    // Step the hour back by one, wrapping around midnight
                    AlarmTimeTextFormatter.setTimeFields$default(timePicker, (((Number) AlarmTimeTextFormatter.getTime(timePicker).getFirst()).intValue() - 1 + 24) % 24, null, 2);
                    return;
                }
            default:
                {
                    ListDialog dialog = (ListDialog) listener;
                    // The positive callback is optional; the dialog closes in either case through
                    // dismissAndNotify.
                    Function0<Unit> onPositiveClick = dialog.onPositiveClick;
                    if (onPositiveClick != null) {
                        onPositiveClick.invoke();
                    }
                    dialog.dismissAndNotify();
                    return;
                }
        }
    }

    /**
     * No validation happens here; a mismatch between host and kind shows up only when the view is
     * clicked.
     */
    public ClickDispatcher(View.OnCreateContextMenuListener listener, int kind) {
        this.kind = kind;
        this.listener = listener;
    }

}
