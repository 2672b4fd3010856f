/*
 * Turns a click on one of four alarm-section switches into a toggle of that section: the clicked
 * view id picks a getter, setter and action type, and AlarmSwitchToggle receives them with the
 * fragment through an observe call on the alarm live data.
 */
package app.alarm.edit;

import android.view.View;

import app.livedata.LiveDataExtensionsKt;
import kotlin.Triple;
import kotlin.jvm.internal.Intrinsics;

public final class SectionSwitchClickListener implements View.OnClickListener {
    public final AlarmEditFragment fragment;
    public final int switchId;

    public SectionSwitchClickListener(AlarmEditFragment alarmEditFragment, int i) {
        this.fragment = alarmEditFragment;
        this.switchId = i;
    }

    @Override
    public final void onClick(View view) {
        int i = this.switchId;
        AlarmEditFragment fragment = this.fragment;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Ids are matched in order reminder, snooze, smooth wakeup, awake test; any other id
        // yields null, so unknown switches do nothing.
        Triple sectionSwitch = i != com.velvatro.alarmclock.R.id.reminderSectionSwitch ? i != com.velvatro.alarmclock.R.id.snoozeSectionSwitch ? i != com.velvatro.alarmclock.R.id.smoothWakeupSectionSwitch ? i != com.velvatro.alarmclock.R.id.awakeTestSectionSwitch ? null : new Triple(IsAwakeTestEnabled.INSTANCE, SetAwakeTestingEnabled.INSTANCE, AlarmActionType.AWAKE_TEST) : new Triple(IsSmoothWakeupEnabled.INSTANCE, SetSmoothWakingEnabled.INSTANCE, AlarmActionType.SMOOTH_WAKEUP) : new Triple(SnoozeEnabledGetter.INSTANCE, SnoozeEnabledSetter.INSTANCE, AlarmActionType.SNOOZE) : new Triple(ReminderEnabledGetter.INSTANCE, RemindingEnabledSetter.INSTANCE, AlarmActionType.REMINDER);
        if (sectionSwitch != null) {
            AlarmEditViewModel alarmEditViewModel = fragment.alarmEditViewModel;
            // Checked only after a known switch id, so an unmatched click never reaches the
            // uninitialized-property throw.
            if (alarmEditViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("alarmEditViewModel");
                throw null;
            }
            LiveDataExtensionsKt.observe(alarmEditViewModel.getAlarmLiveData(), new AlarmSwitchToggle(sectionSwitch, fragment));
        }
    }
}
