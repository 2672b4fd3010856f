/*
 * Builds the argument for one of two navigation targets from the alarm currently held in the
 * fragment's AlarmEditViewModel and passes it to the TaskNavigator from the fragment's
 * NavigatorViewModel. Both view models are read from fields of AlarmEditFragment, and a field not
 * yet set raises an uninitialized-property exception instead of navigating.
 */
package app.alarm.edit;

import android.view.View;

import priririo.NavigatorViewModel;
import priririo.TaskNavigator;

import app.tasks.order.TasksOrderViewModel;

import com.belmenix.icantwakeup.model.entity.HolidayBreak;
import com.belmenix.icantwakeup.model.entity.alarm.Alarm;
import com.belmenix.icantwakeup.model.entity.alarm.AlarmConfig;
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.AlarmTime;
import com.belmenix.icantwakeup.model.entity.alarm.task.TaskConfig;
import com.belmenix.icantwakeup.model.entity.task.SelectableTaskType;
import com.belmenix.icantwakeup.model.entity.task.Task;
import com.belmenix.icantwakeup.model.entity.task.TaskType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * One click handler for two buttons of AlarmEditFragment. When kind is 0 it opens the
 * task-order screen; any other value opens the holiday-break screen.
 */
public final class TaskConfigClickListener implements View.OnClickListener {
    public final int kind;
    public final AlarmEditFragment fragment;

    public TaskConfigClickListener(AlarmEditFragment alarmEditFragment, int kind) {
        this.kind = kind;
        this.fragment = alarmEditFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                AlarmEditFragment alarmEditFragment = this.fragment;
                Intrinsics.checkNotNullParameter(alarmEditFragment, "this$0");
                AlarmEditViewModel alarmEditViewModel = alarmEditFragment.alarmEditViewModel;
                if (alarmEditViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("alarmEditViewModel");
                    throw null;
                }
                // The live data value can be null; with no alarm, no config or no task config this
                // branch returns without navigating.
                Alarm alarm = alarmEditViewModel.getAlarmLiveData().getValue();
                if (alarm != null) {
                    AlarmConfig config = alarm.getConfig();
                    TaskConfig taskConfig = config != null ? config.getTaskConfig() : null;
                    if (taskConfig != null) {
                        Map<TaskType, Task> taskConfigs = taskConfig.getTaskConfigs();
                        // Sized to the map so each configured task type fits without growth.
                        ArrayList<SelectableTaskType> arrayList = new ArrayList<>(taskConfigs.size());
                        Iterator<Map.Entry<TaskType, Task>> it = taskConfigs.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<TaskType, Task> next = it.next();
                            // Each configured type becomes a SelectableTaskType, selected when
                            // taskTypes contains it. Example: configs for types A, B and C with
                            // taskTypes holding only B give (A, false), (B, true), (C, false); a
                            // type in taskTypes with no config entry is not offered.
                            arrayList.add(new SelectableTaskType(next.getKey(), taskConfig.getTaskTypes().contains(next.getKey())));
                        }
                        // The transfer also carries tasksToUseCount and the randomized flag
                        // unchanged, so the editor opens with the alarm's current values.
                        TasksOrderViewModel.Transfer tasksOrderState = new TasksOrderViewModel.Transfer(CollectionsKt.toSet(arrayList), taskConfig.getTasksToUseCount(), taskConfig.getRandomized());
                        NavigatorViewModel navigatorViewModel = alarmEditFragment.navigator;
                        if (navigatorViewModel == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("navigator");
                            throw null;
                        }
                        navigatorViewModel.getNavigator().openTaskEditor(tasksOrderState);
                        return;
                    }
                    return;
                }
                return;
            default:
                AlarmEditFragment alarmEditFragment2 = this.fragment;
                Intrinsics.checkNotNullParameter(alarmEditFragment2, "this$0");
                NavigatorViewModel navigatorViewModel2 = alarmEditFragment2.navigator;
                if (navigatorViewModel2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("navigator");
                    throw null;
                }
                // Here the navigator is fetched before the alarm view model, so a missing
                // navigator throws first.
                TaskNavigator taskNavigator2 = navigatorViewModel2.getNavigator();
                AlarmEditViewModel alarmEditViewModel2 = alarmEditFragment2.alarmEditViewModel;
                if (alarmEditViewModel2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("alarmEditViewModel");
                    throw null;
                }
                Alarm alarm2 = alarmEditViewModel2.getAlarmLiveData().getValue();
                // Unlike the task-order branch, a missing alarm, config or time does not stop
                // navigation: the holiday-break screen is opened with null.
                HolidayBreak holidayBreak = null;
                AlarmConfig config2 = alarm2 != null ? alarm2.getConfig() : null;
                AlarmTime alarmTime = config2 != null ? config2.getTime() : null;
                if (alarmTime != null) {
                    holidayBreak = alarmTime.getHolidayBreak();
                }
                taskNavigator2.openHolidayBreak(holidayBreak);
                return;
        }
    }
}
