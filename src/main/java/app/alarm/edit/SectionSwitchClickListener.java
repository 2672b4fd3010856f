package app.alarm.edit;

import android.view.View;

import livedata.LiveDataUtils;

/**
 * Toggles one alarm section. switchId is compared with the four section switch ids.
 */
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
        AlarmEditFragment this$0 = this.fragment;
        ce.k_2<Object>[] kPropertyArr = AlarmEditFragment.$$delegatedProperties;
        wd.i_2.f(this$0, "this$0");
        // Maps the clicked switch id to a getter, a setter and an action type. Any other id yields
        // null, and the click then does nothing.
        jd.p_2 sectionSwitch = i != com.velvatro.alarmclock.R.id.reminderSectionSwitch ? i != com.velvatro.alarmclock.R.id.snoozeSectionSwitch ? i != com.velvatro.alarmclock.R.id.smoothWakeupSectionSwitch ? i != com.velvatro.alarmclock.R.id.awakeTestSectionSwitch ? null : new jd.p_2(IsAwakeTestEnabled.INSTANCE, SetAwakeTestingEnabled.INSTANCE, AlarmActionType.AWAKE_TEST) : new jd.p_2(IsSmoothWakeupEnabled.INSTANCE, SetSmoothWakingEnabled.INSTANCE, AlarmActionType.SMOOTH_WAKEUP) : new jd.p_2(SnoozeEnabledGetter.INSTANCE, SnoozeEnabledSetter.INSTANCE, AlarmActionType.SNOOZE) : new jd.p_2(ReminderEnabledGetter.INSTANCE, RemindingEnabledSetter.INSTANCE, AlarmActionType.REMINDER);
        if (sectionSwitch != null) {
            AlarmEditViewModel alarmEditViewModel = this$0.alarmEditViewModel;
            if (alarmEditViewModel == null) {
                wd.i_2.l("alarmEditViewModel");
                throw null;
            }
            LiveDataUtils.update(alarmEditViewModel.alarmLiveData, new SectionSwitchObserver(sectionSwitch, this$0));
        }
    }
}
