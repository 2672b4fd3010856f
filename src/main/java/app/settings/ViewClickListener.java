/*
 * Serves as one click handler for several screens: switching_field picks the action and owner is
 * cast to the matching dialog or fragment type. Codes 0 and 2 dismiss a dialog, 1 resets ad
 * consent, 3 to 5 show info dialogs, 6 steps the hour picker, and every other value runs a
 * confirmation dialog's negative action. The code and owner type must be paired correctly at
 * construction, or the cast throws ClassCastException on click.
 */
package app.settings;

import android.content.Context;
import android.view.View;

import app.binding.TimePickerBinding;

import app.consent.ConsentStore;

import app.storage.LaunchFolderPicker;
import app.storage.MatchSettingFragment;

import app.taskcontainer.BaseTaskContainerFragment;

import app.ui.view.ConfirmationDialog;

import ce.k_2;

import com.velvatro.alarmclock.R;

import dialogs.InfoDialogs;

import hourpicker.HourPickerFragment;

import settings.privacy.AdsConsentFragment;

import torlera.AlertDialogHolder;

import taskorder.TaskOrderFragment;

import ui.common.InfoDialog;

import wd.i_2;

public final class ViewClickListener implements View.OnClickListener {
    /**
     * Fixed action code; values 0 to 6 have their own branch, all others including negatives fall
     * to the default.
     */
    public final int switching_field;
    /**
     * Typed only as a context menu listener; each branch casts it to the concrete owner it
     * expects.
     */
    public final View.OnCreateContextMenuListener owner;

    public ViewClickListener(View.OnCreateContextMenuListener onCreateContextMenuListener, int i) {
        this.switching_field = i;
        this.owner = onCreateContextMenuListener;
    }

    @Override
    public final void onClick(View view) {
        switch (this.switching_field) {
            case 0:
                ActionConfirmDialog actionConfirmDialog = (ActionConfirmDialog) this.owner;
                i_2.f(actionConfirmDialog, "this$0");
                // Closes the dialog with no other action.
                actionConfirmDialog.dismiss();
                return;
            case 1:
                AdsConsentFragment adsConsentFragment = (AdsConsentFragment) this.owner;
                k_2<Object>[] kPropertyArr = AdsConsentFragment.$$delegatedProperties;
                i_2.f(adsConsentFragment, "this$0");
                ((ConsentStore) adsConsentFragment.adsInfoStorage$delegate.getValue()).resetConsent();
                adsConsentFragment.updateConsentModel();
                return;
            case 2:
                AlertDialogHolder alertDialogHolder = (AlertDialogHolder) this.owner;
                int none = AlertDialogHolder.NONE;
                i_2.f(alertDialogHolder, "this$0");
                alertDialogHolder.dismiss();
                return;
            case 3:
                BaseTaskContainerFragment baseTaskContainerFragment = (BaseTaskContainerFragment) this.owner;
                k_2<Object>[] kPropertyArr2 = BaseTaskContainerFragment.propertyRefs;
                i_2.f(baseTaskContainerFragment, "this$0");
                Context context = baseTaskContainerFragment.getContext();
                // Skipped silently when the fragment is no longer attached to a context.
                if (context != null) {
                    String string = baseTaskContainerFragment.getString(R.string.task_shake_info);
                    i_2.e(string, "getString(R.string.task_shake_info)");
                    InfoDialogs.showInfoWithCallback(context, string, baseTaskContainerFragment.callbacks);
                }
                return;
            case 4:
                MatchSettingFragment matchSettingFragment = (MatchSettingFragment) this.owner;
                MatchSettingFragment.Companion companion = MatchSettingFragment.Companion;
                i_2.f(matchSettingFragment, "this$0");
                // requireContext throws IllegalStateException if the fragment is detached, unlike
                // the getContext checks in codes 3 and 5.
                Context requireContext = matchSettingFragment.requireContext();
                i_2.e(requireContext, "requireContext()");
                InfoDialog infoDialog = new InfoDialog(requireContext);
                String string2 = matchSettingFragment.getString(R.string.task_create_custom_file_info);
                i_2.e(string2, "getString(R.string.task_create_custom_file_info)");
                infoDialog.messageText = string2;
                // Pressing OK in the info dialog opens the folder picker for this fragment, so the
                // explanation comes before the picker.
                infoDialog.onOkClick = new LaunchFolderPicker(matchSettingFragment);
                infoDialog.show();
                return;
            case 5:
                TaskOrderFragment taskOrderFragment = (TaskOrderFragment) this.owner;
                int orderCode = TaskOrderFragment.ORDER_CODE;
                i_2.f(taskOrderFragment, "this$0");
                Context context2 = taskOrderFragment.getContext();
                if (context2 != null) {
                    String string3 = taskOrderFragment.getString(R.string.task_order_info);
                    i_2.e(string3, "getString(R.string.task_order_info)");
                    InfoDialogs.showInfo(context2, string3);
                }
                return;
            case 6:
                HourPickerFragment hourPickerFragment = (HourPickerFragment) this.owner;
                int pickerCode = HourPickerFragment.PICKER_CODE;
                i_2.f(hourPickerFragment, "this$0");
                TimePickerBinding binding = hourPickerFragment.binding;
                i_2.c(binding);
                // Advance the hour by one, wrapping around midnight
                int hours = binding.timePicker.getHours();
                // Example: 23 becomes 24, then 0 after the modulo; 9 becomes 10.
                hours++;
                hours %= 24;
                // binding is read again and checked before each use rather than kept from the
                // first read.
                binding = hourPickerFragment.binding;
                i_2.c(binding);
                binding.timePicker.setTimeHours(hours);
                // The new hour is pushed to the time picker, to picker value 0 and to the hour
                // selection; section 0 is shown only when another section is currently displayed.
                hourPickerFragment.setPickerValue(0, hours, false);
                hourPickerFragment.setHourSelection(hours, true);
                binding = hourPickerFragment.binding;
                i_2.c(binding);
                if (binding.timePicker.getCurrentItemShowing() != 0) {
                    hourPickerFragment.setPickerSection(0, true);
                }
                return;
            default:
                ConfirmationDialog confirmationDialog = (ConfirmationDialog) this.owner;
                int defaultValue = ConfirmationDialog.DEFAULT_VALUE;
                i_2.f(confirmationDialog, "this$0");
                vd.a_2<jd.a0_2> onNegativeClick = confirmationDialog.onNegativeClick;
                // The negative callback is optional; dismissAndNotify runs whether or not one is
                // set.
                if (onNegativeClick != null) {
                    onNegativeClick.invoke();
                }
                confirmationDialog.dismissAndNotify();
                return;
        }
    }
}
