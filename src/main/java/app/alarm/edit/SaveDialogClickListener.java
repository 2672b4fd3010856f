package app.alarm.edit;

import android.view.KeyEvent;
import android.view.View;

import app.logging.core.LoggerHolder;
import app.settings.ActionConfirmDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belmenix.icantwakeup.model.entity.alarm.Alarm;
import com.velvatro.alarmclock.databinding.ViewSendLogsBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Handles two clicks. With kind 0, this$0 is the save button and other is the
 * AlarmEditFragment. Otherwise this$0 is an ActionConfirmDialog and other is its
 * ViewSendLogsBinding.
 */
public final class SaveDialogClickListener implements View.OnClickListener {
    public final int kind;
    public final Object other;
    public final KeyEvent.Callback this$0;

    public SaveDialogClickListener(KeyEvent.Callback callback, Object obj, int kind) {
        this.kind = kind;
        this.this$0 = callback;
        this.other = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                FloatingActionButton this_apply = (FloatingActionButton) this.this$0;
                AlarmEditFragment this$0 = (AlarmEditFragment) this.other;
                // Disabled first so further taps are ignored while saving. It is enabled again
                // only when no alarm value is loaded to save.
                this_apply.setEnabled(false);
                // Existing alarms are updated with SaveEnabledAlarmAction and new ones with
                // EnableAlarmAction. The log line is skipped when no alarm is loaded, and
                // nothing is then saved.
                if (this$0.getEditingExisting()) {
                    AlarmEditViewModel viewModel = this$0.alarmEditViewModel;
                    Alarm d = viewModel.getAlarmLiveData().getValue();
                    if (d != null) {
                        LoggerHolder.logger.info("app.AlarmEditF", "Edited " + d.getIdInfo(), null);
                    }
                    AlarmEditViewModel alarmEditViewModel = this$0.alarmEditViewModel;
                    Alarm value = alarmEditViewModel.getAlarmLiveData().getValue();
                    if (value == null) {
                        this_apply.setEnabled(true);
                        return;
                    }
                    new SaveEnabledAlarmAction(alarmEditViewModel).invoke(value);
                    return;
                }
                AlarmEditViewModel viewModel2 = this$0.alarmEditViewModel;
                Alarm d2 = viewModel2.getAlarmLiveData().getValue();
                if (d2 != null) {
                    LoggerHolder.logger.info("app.AlarmEditF", "Created " + d2.getIdInfo(), null);
                }
                AlarmEditViewModel alarmEditViewModel2 = this$0.alarmEditViewModel;
                if (d2 == null) {
                    this_apply.setEnabled(true);
                    return;
                }
                new EnableAlarmAction(alarmEditViewModel2).invoke(d2);
                return;
            default:
                ActionConfirmDialog this$02 = (ActionConfirmDialog) this.this$0;
                ViewSendLogsBinding viewBinding = (ViewSendLogsBinding) this.other;
                // The OK callback is optional and receives the field text through String.valueOf.
                // The dialog is dismissed whether or not a callback is set.
                Function1<String, Unit> function1 = this$02.getAction();
                if (function1 != null) {
                    function1.invoke(String.valueOf(viewBinding.getLogInfo().getText()));
                }
                this$02.dismiss();
                return;
        }
    }
}
