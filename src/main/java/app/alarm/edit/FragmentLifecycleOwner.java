package app.alarm.edit;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/**
 * Reports the fragment's own lifecycle. Every $r8$classId value takes the same branch.
 */
public final class FragmentLifecycleOwner implements LifecycleOwner {
    public final int $r8$classId;
    public final AlarmEditFragment this$0;

    public FragmentLifecycleOwner(AlarmEditFragment alarmEditFragment, int i) {
        this.$r8$classId = i;
        this.this$0 = alarmEditFragment;
    }

    @Override
    public final Lifecycle getLifecycle() {
        switch (this.$r8$classId) {
            default:
                return this.this$0.getLifecycle();
        }
    }
}
