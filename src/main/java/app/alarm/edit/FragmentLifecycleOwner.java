/*
 * Adapts an AlarmEditFragment into a LifecycleOwner by handing back the fragment's own Lifecycle
 * object on each call, so callers observe exactly the fragment's lifecycle.
 */
package app.alarm.edit;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/**
 * Reports the fragment's own lifecycle. Every kind value takes the same branch.
 */
public final class FragmentLifecycleOwner implements LifecycleOwner {
    public final int kind;
    public final AlarmEditFragment fragment;

    public FragmentLifecycleOwner(AlarmEditFragment alarmEditFragment, int kind) {
        this.kind = kind;
        this.fragment = alarmEditFragment;
    }

    @Override
    public final Lifecycle getLifecycle() {
        switch (this.kind) {
            default:
                return this.fragment.getLifecycle();
        }
    }
}
