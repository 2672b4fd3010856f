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
import kotlin.reflect.KProperty;
import app.alarm.ui.AlarmNavViewModel;
import torlera.AlertDialogHolder;
import app.taskcontainer.SetTaskSettingFunction;
import app.taskcontainer.TaskSettingsFragment;

/**
 * Click handler chosen by kind, 0 to 3 with every other value going to default. primary and
 * secondary must hold the types cast for that kind, or a ClassCastException follows.
 */
public final class ButtonClickListener implements View.OnClickListener {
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
                KProperty[] properties = AlarmListFragment.properties;
                Intrinsics.f(button, "$this_apply");
                Intrinsics.f(fragment, "this$0");
                // Disabled before navigating forward so a second tap cannot navigate twice.
                button.setEnabled(false);
                AlarmNavViewModel navigationViewModel = fragment.navigationViewModel;
                if (navigationViewModel == null) {
                    Intrinsics.l("navigationViewModel");
                    throw null;
                }

                navigationViewModel.getNavigation().navigateForward();
                return;

            case 1:
                Function1 listener = (Function1)primary;
                AlarmListItemViewHolder owner = (AlarmListItemViewHolder)secondary;
                KProperty[] holderProperties = AlarmListItemViewHolder.PROPERTIES;
                Intrinsics.f(owner, "this$0");
                listener.invoke(owner);
                return;

            case 2:
                TelroVexAdapter adapter = (TelroVexAdapter)primary;
                TelroVexAdapter.TelroVexModel telroVex = (TelroVexAdapter.TelroVexModel)secondary;
                KProperty[] adapterProperties = TelroVexAdapter.propertyRefs;
                Intrinsics.f(adapter, "this$0");
                // Passes the model's item size, not the model itself, to the adapter's callback.
                adapter.onItemClick.invoke(telroVex.telroVex);
                return;

            case 3:
                AlertDialogHolder holder = (AlertDialogHolder)primary;
                View dialogButton = (Button)secondary;
                int none = AlertDialogHolder.NONE;
                Intrinsics.f(holder, "this$0");
                Intrinsics.f(dialogButton, "$this_apply");
                Function1<Context, Unit> buttonAction = holder.info.buttonAction;
                // The optional action gets the button's context; the dialog is dismissed whether
                // or not an action is set.
                if(buttonAction != null) {
                    Context context = dialogButton.getContext();
                    Intrinsics.e(context, "context");
                    buttonAction.invoke(context);
                }
                holder.dismiss();
                return;

            default:
                BottomBarViews views = (BottomBarViews)primary;
                TaskSettingsFragment taskFragment = (TaskSettingsFragment)secondary;
                int flags = TaskSettingsFragment.DEFAULT_FLAGS;
                Intrinsics.f(views, "$this_apply");
                Intrinsics.f(taskFragment, "this$0");
                // Disables the FAB, resets the task and stores it before navigating back, so the
                // store happens while the screen is still shown.
                views.getFloatingActionButton().setEnabled(false);
                taskFragment.onTaskReset();
                taskFragment.getAlarmEditViewModel().updateTask(taskFragment.getTask(), SetTaskSettingFunction.INSTANCE);
                AlarmNavViewModel mainActivityNavigation = taskFragment.mainActivityNavigation;
                if (mainActivityNavigation == null) {
                    Intrinsics.l("mainActivityNavigation");
                    throw null;
                }

                mainActivityNavigation.getNavigation().navigateBack();
                return;
        }
    }
}
