/*
 * One click listener class serves five different buttons, chosen by kind. The two objects it holds
 * are cast to different types in each branch, so the kind given to the constructor must match the
 * types of primary and secondary, or onClick throws ClassCastException. Kind 0 opens settings from
 * the alarm list. Kind 1 forwards the click to a function with the list item holder, and kind 2
 * reports the clicked model's item to the adapter. Kind 3 runs an optional dialog button callback
 * and then closes the dialog, and every other kind resets a task and navigates back.
 */
package alarmlist.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import telrovex.TelroVexAdapter;
import app.bottombar.BottomBarViews;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import app.alarm.ui.AlarmNavViewModel;
import torlera.AlertDialogHolder;
import app.taskcontainer.SetTaskSettingFunction;
import app.taskcontainer.TaskSettingsFragment;

public final class ButtonClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick: 0 to 3 have fixed meanings, and any other value takes the
     * task-reset branch.
     */
    public final int kind;
    public final Object primary;
    public final Object secondary;

    public ButtonClickListener(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final void onClick(View view) {
        switch(this.kind) {
            case 0:
                View button = (FloatingActionButton)primary;
                AlarmListFragment fragment = (AlarmListFragment)this.secondary;
                Intrinsics.checkNotNullParameter(button, "$this_apply");
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The button is disabled before navigating, so a repeated tap cannot call
                // openSettings again.
                button.setEnabled(false);
                AlarmNavViewModel navigationViewModel = fragment.navigationViewModel;
                // navigationViewModel is a late-initialised field; if the fragment has not set it
                // yet, this throws instead of navigating.
                if (navigationViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("navigationViewModel");
                    throw null;
                }

                navigationViewModel.getNavigator().openSettings();
                return;

            case 1:
                Function1 listener = (Function1)primary;
                AlarmListItemViewHolder owner = (AlarmListItemViewHolder)secondary;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                listener.invoke(owner);
                return;

            case 2:
                TelroVexAdapter adapter = (TelroVexAdapter)primary;
                TelroVexAdapter.TelroVexModel telroVex = (TelroVexAdapter.TelroVexModel)secondary;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                adapter.getOnItemClick().invoke(telroVex.getTelroVex());
                return;

            case 3:
                AlertDialogHolder holder = (AlertDialogHolder)primary;
                View dialogButton = (Button)secondary;
                Intrinsics.checkNotNullParameter(holder, "this$0");
                Intrinsics.checkNotNullParameter(dialogButton, "$this_apply");
                Function1<Context, Unit> buttonAction = holder.getInfo().getButtonCallback();
                // The dialog's callback is optional; when it is null, the click only dismisses the
                // dialog.
                if(buttonAction != null) {
                    Context context = dialogButton.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "context");
                    buttonAction.invoke(context);
                }
                // Dismiss runs after the callback, whether or not a callback was set.
                holder.dismiss();
                return;

            default:
                BottomBarViews views = (BottomBarViews)primary;
                TaskSettingsFragment taskFragment = (TaskSettingsFragment)secondary;
                Intrinsics.checkNotNullParameter(views, "$this_apply");
                Intrinsics.checkNotNullParameter(taskFragment, "this$0");
                // The FAB is disabled against repeat taps, the task is reset, and the alarm is
                // updated with the task through SetTaskSettingFunction; only after the update has
                // been issued does the screen go back.
                views.getFloatingActionButton().setEnabled(false);
                taskFragment.onTaskReset();
                taskFragment.getAlarmEditViewModel().updateAlarm(taskFragment.getTask(), SetTaskSettingFunction.INSTANCE);
                AlarmNavViewModel mainActivityNavigation = taskFragment.mainActivityNavigation;
                if (mainActivityNavigation == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mainActivityNavigation");
                    throw null;
                }

                mainActivityNavigation.getNavigator().goBack();
                return;
        }
    }
}
