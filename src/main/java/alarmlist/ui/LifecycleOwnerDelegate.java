/*
 * Lends an alarm list fragment's lifecycle to code that needs a LifecycleOwner; the switch has
 * only a default branch, so every kind returns the same fragment lifecycle.
 */
package alarmlist.ui;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public final class LifecycleOwnerDelegate implements LifecycleOwner {
    public final int kind;
    public final AlarmListFragment owner;

    public LifecycleOwnerDelegate(AlarmListFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Lifecycle getLifecycle() {
        switch(this.kind) {
            default:
                return owner.getLifecycle();
        }
    }
}
