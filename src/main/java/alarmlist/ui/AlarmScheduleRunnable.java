/*
 * Captures a view model, an alarm, an on/off flag and a timestamp at construction, so that a later
 * run, on whatever thread executes it, applies that enabled state to the alarm through the view
 * model's scheduler.
 */
package alarmlist.ui;

import com.belmenix.icantwakeup.model.entity.alarm.Alarm;

import bindings.ViewBindings;
import kotlin.jvm.internal.Intrinsics;
import org.threeten.bp.ZonedDateTime;

public final class AlarmScheduleRunnable implements Runnable {
    public final AlarmListViewModel owner;
    public final Alarm alarm;
    public final boolean enabled;
    public final ZonedDateTime nowDateTime;

    public AlarmScheduleRunnable(AlarmListViewModel owner, Alarm alarm, boolean enabled, ZonedDateTime nowDateTime) {
        this.owner = owner;
        this.alarm = alarm;
        this.enabled = enabled;
        this.nowDateTime = nowDateTime;
    }

    @Override
    public final void run() {
        AlarmListViewModel owner = this.owner;
        Alarm alarm = this.alarm;
        boolean enabled = this.enabled;
        // The time comes from the constructor, so a delayed run still passes the moment captured
        // when the runnable was built, not the current time.
        ZonedDateTime now = this.nowDateTime;
        Intrinsics.f(owner, "this$0");
        Intrinsics.f(alarm, "$alarm");
        Intrinsics.f(now, "$nowZonedDateTime");
        ViewBindings.setAlarmEnabled(owner.getScheduler(), alarm, enabled, now);
    }
}
