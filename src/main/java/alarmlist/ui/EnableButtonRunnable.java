package alarmlist.ui;

import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.holiday.HolidayBreakEditFragment;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;
import app.taskcontainer.TaskSettingsFragment;

/**
 * Re-enables a floating action button when run. Kind 0 and the default use setEnabled, while kind
 * 1 calls the button's own i(true).
 */
public final class EnableButtonRunnable implements Runnable {
    public final int kind;
    public final FloatingActionButton button;

    public EnableButtonRunnable(FloatingActionButton button, int kind) {
        this.kind = kind;
        this.button = button;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 0:
                View v = this.button;
                KProperty[] properties = AlarmListFragment.properties;
                Intrinsics.f(v, "$this_apply");
                v.setEnabled(true);
                return;

            case 1:
                FloatingActionButton fab = button;
                int index = HolidayBreakEditFragment.DEFAULT_INDEX;
                Intrinsics.f(fab, "$this_apply");
                fab.i(true);
                return;

            default:
                v = this.button;
                int flags = TaskSettingsFragment.DEFAULT_FLAGS;
                Intrinsics.f(v, "$this_apply");
                v.setEnabled(true);
                return;
        }
    }
}
