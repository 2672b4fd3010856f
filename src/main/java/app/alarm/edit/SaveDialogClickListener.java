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
                FloatingActionButton saveButton = (FloatingActionButton) this.this$0;
                AlarmEditFragment fragment = (AlarmEditFragment) this.other;
                // Disabled first so further taps are ignored while saving. It is enabled again
                // only when no alarm value is loaded to save.
                saveButton.setEnabled(false);
                // Existing alarms are updated with SaveEnabledAlarmAction and new ones with
                // EnableAlarmAction. With no alarm loaded nothing is saved or logged.
                AlarmEditViewModel viewModel = fragment.alarmEditViewModel;
                Alarm alarm = viewModel.getAlarmLiveData().getValue();
                if (alarm == null) {
                    saveButton.setEnabled(true);
                    return;
                }
                if (fragment.getEditingExisting()) {
                    LoggerHolder.logger.info("app.AlarmEditF", "Edited " + alarm.getIdInfo(), null);
                    new SaveEnabledAlarmAction(viewModel).invoke(alarm);
                } else {
                    LoggerHolder.logger.info("app.AlarmEditF", "Created " + alarm.getIdInfo(), null);
                    new EnableAlarmAction(viewModel).invoke(alarm);
                }
                return;
            default:
                ActionConfirmDialog dialog = (ActionConfirmDialog) this.this$0;
                ViewSendLogsBinding viewBinding = (ViewSendLogsBinding) this.other;
                // The OK callback is optional and receives the field text through String.valueOf.
                // The dialog is dismissed whether or not a callback is set.
                Function1<String, Unit> function1 = dialog.getAction();
                if (function1 != null) {
                    function1.invoke(String.valueOf(viewBinding.getLogInfo().getText()));
                }
                dialog.dismiss();
                return;
        }
    }
}
