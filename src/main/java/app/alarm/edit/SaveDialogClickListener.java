package app.alarm.edit;

import android.view.KeyEvent;
import android.view.View;

import app.binding.DialogContentBinding;
import app.logging.core.LoggerHolder;
import app.settings.ActionConfirmDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.belmenix.icantwakeup.model.entity.alarm.Alarm;

import livedata.LiveDataUtils;

import unnamed.StringBuilders;

/**
 * Handles two clicks. With $r8$classId 0, this$0 is the save button and other is the
 * AlarmEditFragment. Otherwise this$0 is an ActionConfirmDialog and other is its
 * DialogContentBinding.
 */
public final class SaveDialogClickListener implements View.OnClickListener {
    public final int $r8$classId;
    public final Object other;
    public final KeyEvent.Callback this$0;

    public SaveDialogClickListener(KeyEvent.Callback callback, Object obj, int i) {
        this.$r8$classId = i;
        this.this$0 = callback;
        this.other = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.$r8$classId) {
            case 0:
                FloatingActionButton this_apply = (FloatingActionButton) this.this$0;
                AlarmEditFragment this$0 = (AlarmEditFragment) this.other;
                ce.k_2<Object>[] kPropertyArr = AlarmEditFragment.$$delegatedProperties;
                wd.i_2.f(this_apply, "$this_apply");
                wd.i_2.f(this$0, "this$0");
                // Disabled first so further taps are ignored while saving. Nothing here enables
                // the button again.
                this_apply.setEnabled(false);
                // Existing alarms are updated with SaveEnabledAlarmAction and new ones with
                // EnableAlarmAction. The log line is skipped when no alarm is loaded, but the
                // update still runs.
                if (this$0.editingExisting) {
                    AlarmEditViewModel viewModel = this$0.alarmEditViewModel;
                    if (viewModel == null) {
                        wd.i_2.l("alarmEditViewModel");
                        throw null;
                    }
                    Alarm d = viewModel.alarmLiveData.d();
                    if (d != null) {
                        LoggerHolder.logger.log("app.AlarmEditF", StringBuilders.create("Edited ").append(d.getIdInfo()).toString(), null);
                    }
                    AlarmEditViewModel alarmEditViewModel = this$0.alarmEditViewModel;
                    if (alarmEditViewModel == null) {
                        wd.i_2.l("alarmEditViewModel");
                        throw null;
                    }
                    LiveDataUtils.update(alarmEditViewModel.alarmLiveData, new SaveEnabledAlarmAction(alarmEditViewModel));
                    return;
                }
                AlarmEditViewModel viewModel2 = this$0.alarmEditViewModel;
                if (viewModel2 == null) {
                    wd.i_2.l("alarmEditViewModel");
                    throw null;
                }
                Alarm d2 = viewModel2.alarmLiveData.d();
                if (d2 != null) {
                    LoggerHolder.logger.log("app.AlarmEditF", StringBuilders.create("Created ").append(d2.getIdInfo()).toString(), null);
                }
                AlarmEditViewModel alarmEditViewModel2 = this$0.alarmEditViewModel;
                if (alarmEditViewModel2 == null) {
                    wd.i_2.l("alarmEditViewModel");
                    throw null;
                }
                LiveDataUtils.update(alarmEditViewModel2.alarmLiveData, new EnableAlarmAction(alarmEditViewModel2));
                return;
            default:
                ActionConfirmDialog this$02 = (ActionConfirmDialog) this.this$0;
                DialogContentBinding viewBinding = (DialogContentBinding) this.other;
                int i = ActionConfirmDialog.MODE_SEND_LOGS;
                wd.i_2.f(this$02, "this$0");
                wd.i_2.f(viewBinding, "$viewBinding");
                // The OK callback is optional and receives the field text through String.valueOf.
                // The dialog is dismissed whether or not a callback is set.
                vd.l_2 function1 = (vd.l_2) this$02.okClickCallback;
                if (function1 != null) {
                    function1.invoke(String.valueOf(((TextInputEditText) viewBinding.inputField).getText()));
                }
                this$02.dismiss();
                return;
        }
    }
}
