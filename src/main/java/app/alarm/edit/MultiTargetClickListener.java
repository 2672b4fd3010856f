/*
 * Dispatches one click to one of eleven actions on different screens, chosen by the $r8$classId
 * given at construction. Each branch casts target to the screen or dialog type its id expects and
 * calls into it: opening the ringtone chooser, dismissing an info dialog, recording consent,
 * ending an alarm test, showing info dialogs, saving a barcode, enabling the scan camera,
 * switching the time picker style or stepping its hour. Branches share nothing; all state they
 * read or change belongs to the target.
 */
package app.alarm.edit;

import android.content.Context;
import android.view.View;
import android.widget.TimePicker;

import app.binding.BarcodeSaveDialogBinding;
import app.binding.FragmentTimePickerBinding;
import app.consent.ConsentStore;
import app.onboarding.DisclaimerFragment;
import app.onboarding.OnboardingViewModel;
import app.permission.RewriteSettingFragment;
import app.storage.MatchSettingFragment;
import app.taskcontainer.BaseTaskContainerFragment;

import barcode.BarcodeSaveDialog;

import quadalio.QuadaLioFragment;
import quadalio.ScanViewModel;

import com.velvatro.alarmclock.R;
import com.belmenix.icantwakeup.alarmongoing.OngoingAlarmService;
import com.belmenix.icantwakeup.model.entity.Barcode;
import com.belmenix.icantwakeup.model.entity.TimePickerType;
import com.belmenix.icantwakeup.ui.settings.zaltatec.ZaltaTecTestActivity;

import extensions.DialogExtensions;

import zaltatec.HandleAlarmFinishedReference;

import timepicker.TimePickerDialogFragment;

import ui.common.InfoDialog;
import ui.timepicker.TimePickerFragment;

import widgets.TimePickers;

public final class MultiTargetClickListener implements View.OnClickListener {
    public final int $r8$classId;
    /**
     * Typed only as OnCreateContextMenuListener; the real type depends on $r8$classId, so the two
     * must be paired when constructing, or the cast in onClick fails with ClassCastException.
     */
    public final View.OnCreateContextMenuListener target;

    public MultiTargetClickListener(View.OnCreateContextMenuListener listener, int i) {
        this.$r8$classId = i;
        this.target = listener;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Ids 0 to 9 have their own case; every other value, not only 10, falls to the default
        // branch and treats target as a TimePickerFragment.
        switch (this.$r8$classId) {
            case 0:
                AlarmEditFragment alarmEditFragment = (AlarmEditFragment) this.target;
                ce.k_2<Object>[] kPropertyArr = AlarmEditFragment.$$delegatedProperties;
                wd.i_2.f(alarmEditFragment, "this$0");
                alarmEditFragment.openRingtoneChooser(AlarmEditFragment.REQUEST_SELECT_ALARM_RINGTONE);
                return;
            case 1:
                InfoDialog.dismissWithCallback((InfoDialog) this.target);
                return;
            case 2:
                DisclaimerFragment disclaimerFragment = (DisclaimerFragment) this.target;
                ce.k_2<Object>[] kPropertyArr2 = DisclaimerFragment.$$delegatedProperties;
                wd.i_2.f(disclaimerFragment, "this$0");
                // Consent is granted with the current moment, taken from nowZonedDateTimeDelegate
                // and turned into an instant, before the onboarding step changes.
                ConsentStore consentStore = (ConsentStore) disclaimerFragment.adsInfoStorageDelegate.getValue();
                sh.e_2 instant = ((sh.t_2) ((vd.a_2) disclaimerFragment.nowZonedDateTimeDelegate.getValue()).invoke()).x();
                wd.i_2.e(instant, "nowZonedDateTime().toInstant()");
                consentStore.grantConsent(instant);
                OnboardingViewModel onboardingViewModel = disclaimerFragment.activityViewModel;
                // The step advances only when activityViewModel is set; otherwise the branch ends
                // by throwing, after consent has already been granted.
                if (onboardingViewModel != null) {
                    onboardingViewModel.advanceStep();
                    return;
                }
                wd.i_2.l("activityViewModel");
                throw null;
            case 3:
                ZaltaTecTestActivity zaltaTecTestActivity = (ZaltaTecTestActivity) this.target;
                ce.k_2<Object>[] kPropertyArr3 = ZaltaTecTestActivity.delegatedProperties;
                wd.i_2.f(zaltaTecTestActivity, "this$0");
                // The finished event goes to the service only while it is bound; a bound flag with
                // a null service throws before the activity finishes.
                if (zaltaTecTestActivity.serviceBound) {
                    OngoingAlarmService ongoingAlarmService = zaltaTecTestActivity.ongoingAlarmService;
                    if (ongoingAlarmService == null) {
                        wd.i_2.l("ongoingAlarmService");
                        throw null;
                    }
                    ongoingAlarmService.dispatchEvent(HandleAlarmFinishedReference.INSTANCE);
                }
                // The result is set and the activity finished whether or not the service was
                // bound.
                zaltaTecTestActivity.setResult(3);
                zaltaTecTestActivity.finish();
                return;
            case 4:
                BaseTaskContainerFragment baseTaskContainerFragment = (BaseTaskContainerFragment) this.target;
                ce.k_2<Object>[] kPropertyArr4 = BaseTaskContainerFragment.$$delegatedProperties;
                wd.i_2.f(baseTaskContainerFragment, "this$0");
                Context context2 = baseTaskContainerFragment.getContext();
                // Without a context, as when the fragment is not attached, the click is ignored;
                // otherwise the task-order info text is shown with infoCallback passed along.
                if (context2 != null) {
                    String string = baseTaskContainerFragment.getString(R.string.task_order_info);
                    wd.i_2.e(string, "getString(R.string.task_order_info)");
                    DialogExtensions.showInfoDialogWithCallback(context2, string, baseTaskContainerFragment.infoCallback);
                    return;
                }
                return;
            case 5:
                BarcodeSaveDialog barcodeSaveDialog = (BarcodeSaveDialog) this.target;
                int i = BarcodeSaveDialog.VISIBLE;
                wd.i_2.f(barcodeSaveDialog, "this$0");
                vd.l_2 function1 = barcodeSaveDialog.onSaveListener;
                // Without an onSaveListener nothing is saved, but the dialog is still dismissed
                // below.
                if (function1 != null) {
                    String codeValue = barcodeSaveDialog.codeValue;
                    BarcodeSaveDialogBinding viewBinding = barcodeSaveDialog.viewBinding;
                    if (viewBinding == null) {
                        wd.i_2.l("viewBinding");
                        throw null;
                    }
                    // The new Barcode pairs the stored codeValue with the text typed in editText,
                    // so the listener runs while the dialog is still open.
                    function1.invoke(new Barcode(codeValue, String.valueOf(viewBinding.editText.getText())));
                }
                // Reached after the save attempt; a missing viewBinding with a listener set throws
                // before this point and leaves the dialog open.
                barcodeSaveDialog.dismiss();
                return;
            case 6:
                QuadaLioFragment quadaLioFragment = (QuadaLioFragment) this.target;
                int i2 = QuadaLioFragment.REQUEST_CODE;
                wd.i_2.f(quadaLioFragment, "this$0");
                ScanViewModel scanViewModel = quadaLioFragment.viewModel;
                if (scanViewModel == null) {
                    wd.i_2.l("viewModel");
                    throw null;
                }
                Object d = scanViewModel.state.d();
                // Any state value that is not a ScanState becomes null here, leaving the click
                // without effect.
                ScanViewModel.ViewState.ScanState scanState = d instanceof ScanViewModel.ViewState.ScanState ? (ScanViewModel.ViewState.ScanState) d : null;
                if (scanState != null) {
                    // A state whose camera is already enabled is dropped too, so only a ScanState
                    // with cameraEnabled false is replaced.
                    if (scanState.cameraEnabled) {
                        scanState = null;
                    }
                    if (scanState != null) {
                        scanViewModel.mutableState.k(ScanViewModel.ViewState.ScanState.copy$default(scanState, true, false, 0, 29));
                    }
                }
                return;
            case 7:
                MatchSettingFragment matchSettingFragment = (MatchSettingFragment) this.target;
                MatchSettingFragment.Companion companion = MatchSettingFragment.Companion;
                wd.i_2.f(matchSettingFragment, "this$0");
                Context context3 = matchSettingFragment.getContext();
                // Shown only when the fragment has a context; the match info text goes through
                // showInfoDialog, which takes no callback, unlike the task-order case.
                if (context3 != null) {
                    String string2 = matchSettingFragment.getString(R.string.task_match_info);
                    wd.i_2.e(string2, "getString(R.string.task_match_info)");
                    DialogExtensions.showInfoDialog(context3, string2);
                    return;
                }
                return;
            case 8:
                RewriteSettingFragment rewriteSettingFragment = (RewriteSettingFragment) this.target;
                RewriteSettingFragment.Companion companion2 = RewriteSettingFragment.Companion;
                wd.i_2.f(rewriteSettingFragment, "this$0");
                Context context4 = rewriteSettingFragment.getContext();
                // Same pattern for the rewrite info text: no context, no dialog.
                if (context4 != null) {
                    String string3 = rewriteSettingFragment.getString(R.string.task_rewrite_info);
                    wd.i_2.e(string3, "getString(R.string.task_rewrite_info)");
                    DialogExtensions.showInfoDialog(context4, string3);
                    return;
                }
                return;
            case 9:
                TimePickerDialogFragment timePickerDialogFragment = (TimePickerDialogFragment) this.target;
                TimePickerDialogFragment.Companion companion3 = TimePickerDialogFragment.Companion;
                wd.i_2.f(timePickerDialogFragment, "this$0");
                // Only the picker type changes to RADIAL; this branch reads and sets no time
                // value.
                timePickerDialogFragment.setTimePickerType(TimePickerType.RADIAL);
                return;
            default:
                TimePickerFragment timePickerFragment = (TimePickerFragment) this.target;
                int i3 = TimePickerFragment.REQUEST_CODE;
                wd.i_2.f(timePickerFragment, "this$0");
                FragmentTimePickerBinding fragmentTimePickerBinding = timePickerFragment.binding;
                wd.i_2.c(fragmentTimePickerBinding);
                TimePicker timePicker = fragmentTimePickerBinding.timePicker;
                // Example: a shown hour of 23 becomes (23 + 1) % 24 = 0, and an hour of 9 becomes
                // 10.
                wd.i_2.e(timePicker, "it");
                // advance the shown hour by one, wrapping around midnight
                TimePickers.setTime(timePicker, (((Number) TimePickers.getTime(timePicker).a).intValue() + 1) % 24, null, 2);
                return;
        }
    }
}
