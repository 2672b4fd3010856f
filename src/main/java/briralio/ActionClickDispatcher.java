/*
 * Routes clicks from many screens through one listener class. The constructor pairs a host object
 * with an integer kind, and onClick switches on that kind, casts the host to the matching
 * fragment, activity or dialog and runs that screen's action. Most branches only post a value to a
 * view model or dismiss a dialog, so the effect lands wherever those values are observed. The kind
 * and the host's type must agree, because a mismatch fails with a ClassCastException only when the
 * view is clicked.
 */
package briralio;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.View;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import quadalio.QuadaLioFragment;
import quadalio.ScanViewModel;
import com.velvatro.alarmclock.R;
import com.belmenix.icantwakeup.ui.ringtonechoose.RingtoneChooseActivity;
import app.holiday.HolidayBreakEditFragment;
import holiday.HolidayBreakViewModel;
import hourpicker.HourPickerFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.ui.view.ListDialog;
import app.onboarding.EulaOnboardingFragment;
import app.onboarding.OnboardingViewModel;
import app.ringtone2.RingtoneFileViewModel;
import shake.ShakeSettingFragment;
import torlera.AlertDialogHolder;
import app.taskcontainer.BaseTaskContainerFragment;
import app.taskcontainer.BaseTaskFragment;
import timepicker.TimePickerFragment;
import timetext.AlarmTimeTextFormatter;
import app.alarm.serialization.ErrorLogger;

/** Shared click listener; {@link #kind} selects which host and action it serves. */
public final class ActionClickDispatcher implements View.OnClickListener {
    /**
     * Selects the branch in onClick; values 0 to 9 have their own cases, and every other value
     * falls to the ListDialog branch.
     */
    public final int kind;

    /**
     * The host whose action runs. It is typed as View.OnCreateContextMenuListener because
     * fragments, activities and dialogs all implement that interface, and each branch casts it
     * back to its concrete type.
     */
    public final View.OnCreateContextMenuListener listener;


    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                {
                    TaskContainerFragment fragment = (TaskContainerFragment) listener;
                    // The child in task_fragment may be absent or of another type; only a
                    // BaseTaskFragment has its content reloaded.
                    Fragment taskFragment = fragment.getChildFragmentManager().findFragmentById(R.id.task_fragment);
                    BaseTaskFragment baseTaskFragment;
                    if (taskFragment instanceof BaseTaskFragment) {
                        baseTaskFragment = (BaseTaskFragment) taskFragment;
                    } else {
                        baseTaskFragment = null;
                    }
                    if (baseTaskFragment != null) {
                        baseTaskFragment.reloadContent();
                    }
                    // Without a context the header keeps its look and listeners, but the finish
                    // event below still fires.
                    Context context = fragment.getContext();
                    if (context != null) {
                        // Grey out the task header and make it inert
                        TypedValue typedValue = new TypedValue();
                        context.getTheme().resolveAttribute(R.attr.inactiveColor, typedValue, true);
                        // With resolveRefs set to true, data holds the final resolved value, used
                        // here as a colour for both the icon tint and the title text.
                        int data = typedValue.data;
                        fragment.binding.icon.setColorFilter(data, PorterDuff.Mode.MULTIPLY);
                        fragment.binding.title.setTextColor(data);
                        // Clearing both listeners stops the header from triggering this action
                        // again.
                        fragment.binding.icon.setOnClickListener(null);
                        fragment.binding.title.setOnClickListener(null);
                    }
                    ActivityViewModel activityViewModel = fragment.activityViewModel;
                    // Fired last, after the visual changes, as a signal with no payload.
                    activityViewModel.finishEvent.setValue(null);
                    return;
                }
            case 1:
                {
                    HolidayBreakEditFragment fragment = (HolidayBreakEditFragment) listener;
                    HolidayBreakViewModel holidayBreakViewModel = fragment.holidayBreakEditViewModel;
                    HolidayBreakViewModel.HolidayBreakState.Unavailable unavailable = HolidayBreakViewModel.HolidayBreakState.Unavailable.INSTANCE;
                    // Marks the holiday break as unavailable by posting the shared singleton
                    // state.
                    holidayBreakViewModel.state.setValue(unavailable);
                    return;
                }
            case 2:
                {
                    EulaOnboardingFragment fragment = (EulaOnboardingFragment) listener;
                    OnboardingViewModel onboardingViewModel = fragment.activityViewModel;
                    // Accepting the EULA moves onboarding one step forward.
                    onboardingViewModel.advanceStep();
                    return;
                }
            case 3:
                {
                    RingtoneChooseActivity activity = (RingtoneChooseActivity) listener;
                    RingtoneFileViewModel ringtoneFileViewModel = activity.fileRingtoneViewModel;
                    // Posting null is only a signal to observers of pendingRequests; the value
                    // itself carries nothing.
                    ringtoneFileViewModel.pendingRequests.setValue(null);
                    return;
                }
            case 4:
                {
                    Dialog dialog = (AlertDialogHolder) listener;
                    dialog.dismiss();
                    return;
                }
            case 5:
                {
                    BaseTaskContainerFragment fragment = (BaseTaskContainerFragment) listener;
                    Context context = fragment.getContext();
                    if (context != null) {
                        // Shows the repeat-task explanation with the fragment's callbacks; the
                        // step is skipped when the fragment has no context.
                        String string = fragment.getString(R.string.task_repeat_info);
                        ErrorLogger.showInfo(context, string, fragment.callbacks);
                    }
                    return;
                }
            case 6:
                {
                    QuadaLioFragment fragment = (QuadaLioFragment) listener;
                    ScanViewModel scanViewModel = fragment.viewModel;
                    // Only a ScanState is acted on; any other view state, or null, makes the click
                    // do nothing.
                    Object value = scanViewModel.state.getValue();
                    ScanViewModel.ViewState.ScanState scanState = null;
                    if (value instanceof ScanViewModel.ViewState.ScanState) {
                        scanState = (ScanViewModel.ViewState.ScanState) value;
                    }
                    if (scanState != null) {
                        // Toggle the flashlight, allowing it on only while the scan is active
                        boolean flashlightEnabled = !scanState.flashlightEnabled && scanState.active;
                        // Example: flashlight off and scan active gives on; flashlight on and scan
                        // active gives off; with active false the result is off either way.
                        scanViewModel.mutableState.setValue(ScanViewModel.ViewState.ScanState.copy$default(scanState, false, flashlightEnabled, 0, 27));
                    }
                    return;
                }
            case 7:
                {
                    Fragment fragment = (ShakeSettingFragment) listener;
                    Context context = fragment.getContext();
                    if (context != null) {
                        String string = fragment.getString(R.string.task_shake_info);
                        ErrorLogger.showToast(context, string);
                    }
                    return;
                }
            case 8:
                {
                    HourPickerFragment fragment = (HourPickerFragment) listener;
                    // Sets the picker to 0 with the second argument true, then gives haptic
                    // feedback.
                    fragment.setValue(0, true);
                    fragment.hapticFeedbackController.performHaptic();
                    return;
                }
            case 9:
                {
                    TimePickerFragment fragment = (TimePickerFragment) listener;
                    TimePicker timePicker = fragment.binding.timePicker;
                    // Step the minutes forward by five, carrying into the hour on wrap
                    int minute = (((Number) AlarmTimeTextFormatter.getTime(timePicker).getSecond()).intValue() + 5) % 60;
                    // The sum runs from 5 to 64, so a result of 0 to 4 means the minutes wrapped,
                    // and then the hour steps too, modulo 24. Example: 23:57 gives 62 % 60 = 2, so
                    // the time becomes 0:02; 10:30 gives 35, and only the minute changes.
                    if (minute <= 4) {
                        AlarmTimeTextFormatter.setTime(timePicker, (((Number) AlarmTimeTextFormatter.getTime(timePicker).getFirst()).intValue() + 1) % 24, minute);
                    } else {
                        // Passes null for the hour, so only the minute is given.
                        AlarmTimeTextFormatter.setTimeFields$default(timePicker, null, minute, 1);
                    }
                    return;
                }
            default:
                {
                    ListDialog dialog = (ListDialog) listener;
                    // The negative callback is optional; the dialog is dismissed whether or not it
                    // is set.
                    Function0<Unit> onNegativeClick = dialog.onNegativeClick;
                    if (onNegativeClick != null) {
                        onNegativeClick.invoke();
                    }
                    dialog.dismissAndNotify();
                    return;
                }
        }
    }

    /**
     * Nothing is checked here; whether the host and kind fit together is only tested on click.
     */
    public ActionClickDispatcher(View.OnCreateContextMenuListener listener, int kind) {
        this.kind = kind;
        this.listener = listener;
    }

}
