/*
 * Routes lifecycle observer callbacks to behaviour chosen by the integer kind given at
 * construction. Kinds 0 to 14 treat delegate as a vd.l_2 and forward each observed value to it.
 * Every other kind treats delegate as an AlarmEditFragment and the observed value as a tasks-order
 * state, pushing it into the fragment's alarm edit view model and then passing null to the tasks
 * view model's random tasks source. Both fields are fixed at construction, so one instance always
 * takes the same branch.
 */
package app.callbacks2;

import com.belmenix.icantwakeup.App;
import com.belmenix.icantwakeup.model.billing.BillingManagerImpl;

import app.alarm.edit.AlarmEditViewModel;
import app.alarm.edit.AlarmEditFragment;
import app.alarm.edit.PririRioUpdater;
import app.alarm.scheduling.AlarmSchedulerImpl;
import app.tasks.order.TasksOrderViewModel;
import alarm.notification.AlarmNotificationController;
import briralio.AlarmEndedFragment;
import telrovex.TelroVexFragment;
import alarmlist.ui.AlarmListViewModel;
import zaltatec.FullPreventionPrerequisitesFragment;
import zaltatec.ZaltaTecPrerequisitesViewModel;
import barcode.BarcodeSettingsFragment;
import app.task.math.MathTaskFragment;

public final class DispatchingObserver implements androidx.lifecycle.u_2 {
    /**
     * Fixed branch selector; values 0 to 14 forward, and any other value, negative ones included,
     * takes the fragment branch.
     */
    public final int kind;
    /**
     * Cast on every callback, so its type must match kind: a vd.l_2 for kinds 0 to 14, otherwise
     * an AlarmEditFragment.
     */
    public final Object delegate;

    public DispatchingObserver(Object delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public final void d(Object obj) {
        // In kinds 0 to 14 each branch reads a static field of a different class into an unused
        // local, calls wd.i_2.f on the delegate and then invokes it with obj.
        switch (kind) {
            case 0: {
                vd.l_2 allAlarms = (vd.l_2) delegate;
                int zero = App.DEFAULT_CODE;
                wd.i_2.f(allAlarms, "$tmp0");
                allAlarms.invoke(obj);
                return;
            }
            case 1: {
                vd.l_2 allDeleted = (vd.l_2) delegate;
                ce.k_2<Object>[] ka = AlarmSchedulerImpl.$$delegates;
                wd.i_2.f(allDeleted, "$tmp0");
                allDeleted.invoke(obj);
                return;
            }
            case 2: {
                vd.l_2 allDeleted = (vd.l_2) delegate;
                ce.k_2<Object>[] lc = AlarmNotificationController.$$delegates;
                wd.i_2.f(allDeleted, "$tmp0");
                allDeleted.invoke(obj);
                return;
            }
            case 3: {
                vd.l_2 allAlarms = (vd.l_2) delegate;
                sh.d_2 duration = BillingManagerImpl.Companion;
                wd.i_2.f(allAlarms, "$tmp0");
                allAlarms.invoke(obj);
                return;
            }
            case 4: {
                vd.l_2 $tmp0 = (vd.l_2) this.delegate;

                ce.k_2<Object>[] memento = AlarmEditFragment.$$delegates;
                wd.i_2.f($tmp0, "$tmp0");
                $tmp0.invoke(obj);
                return;
            }
            case 5: {
                vd.l_2 $tmp0 = (vd.l_2) this.delegate;

                ce.k_2<Object>[] memento = AlarmEditFragment.$$delegates;
                wd.i_2.f($tmp0, "$tmp0");
                $tmp0.invoke(obj);
                return;
            }
            case 6: {
                vd.l_2 allDeleted = (vd.l_2) delegate;
                ce.k_2<Object>[] ka = AlarmEndedFragment.$$delegatedProperties;
                wd.i_2.f(allDeleted, "$tmp0");
                allDeleted.invoke(obj);
                return;
            }
            case 7: {
                vd.l_2 actualAlarmList = (vd.l_2) delegate;
                ce.k_2<Object>[] ka = AlarmListViewModel.$$delegatedProperties;
                wd.i_2.f(actualAlarmList, "$tmp0");
                actualAlarmList.invoke(obj);
                return;
            }
            case 8: {
                vd.l_2 deletedAlarms = (vd.l_2) delegate;
                ce.k_2<Object>[] a8 = AlarmListViewModel.$$delegatedProperties;
                wd.i_2.f(deletedAlarms, "$tmp0");
                deletedAlarms.invoke(obj);
                return;
            }

            case 9: {
                vd.l_2 suggestedTelroVexResizeEvents = (vd.l_2) delegate;
                int zero = TelroVexFragment.zero;
                wd.i_2.f(suggestedTelroVexResizeEvents, "$tmp0");
                suggestedTelroVexResizeEvents.invoke(obj);
                return;
            }

            case 10: {
                vd.l_2 callback = (vd.l_2) delegate;

                ce.k_2<Object>[] memento = FullPreventionPrerequisitesFragment.$$delegatedProperties;
                wd.i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 11: {
                vd.l_2 callback = (vd.l_2) delegate;

                ce.k_2<Object>[] b2 = ZaltaTecPrerequisitesViewModel.$$delegatedProperties;
                wd.i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 12: {
                vd.l_2 $tmp0 = (vd.l_2) delegate;

                int DEFAULT_INDEX = BarcodeSettingsFragment.DEFAULT_INDEX;
                wd.i_2.f($tmp0, "$tmp0");
                $tmp0.invoke(obj);
                return;
            }
            case 13: {
                vd.l_2 callback = (vd.l_2) delegate;
                int zero = MathTaskFragment.DEFAULT_INDEX;

                wd.i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 14: {
                vd.l_2 function1 = (vd.l_2) this.delegate;

                wd.i_2.f(function1, "$tmp0");
                function1.invoke(obj);
                return;
            }

            default: {
                // obj must be a TasksOrderState or null; any other type fails the cast with
                // ClassCastException.
                AlarmEditFragment $tmp0 = (AlarmEditFragment) delegate;
                TasksOrderViewModel.TasksOrderState tasksState = (TasksOrderViewModel.TasksOrderState) obj;
                ce.k_2<Object>[] memento = AlarmEditFragment.$$delegates;
                wd.i_2.f($tmp0, "this$0");
                // A null state skips the update, but the reset of the random tasks source below
                // still runs.
                if (tasksState != null) {
                    AlarmEditViewModel alarmEditViewModel = $tmp0.alarmEditViewModel;
                    // Both view models must already be set on the fragment; a missing one leads to
                    // wd.i_2.l with its name and then throw null.
                    if (alarmEditViewModel == null) {
                        wd.i_2.l("alarmEditViewModel");
                        throw null;
                    }
                    // The new task order is applied through updateAlarmIf with a PririRioUpdater
                    // wrapping the state.
                    alarmEditViewModel.updateAlarmIf(new PririRioUpdater(tasksState));
                }
                TasksOrderViewModel tasksOrderViewModel = $tmp0.tasksOrderViewModel;
                if (tasksOrderViewModel != null) {
                    // Runs after the alarm update, so the state is applied before the random tasks
                    // source is given null.
                    tasksOrderViewModel.randomTasksSource.k(null);
                } else {
                    wd.i_2.l("tasksOrderViewModel");
                    throw null;
                }
            }
        }
    }
}
