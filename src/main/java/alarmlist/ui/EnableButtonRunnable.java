/*
 * Acts on one floating action button captured at construction, with the action chosen by kind each
 * time the runnable is run.
 */
package alarmlist.ui;

import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import kotlin.jvm.internal.Intrinsics;

/**
 * Re-enables a floating action button when run. Kind 0 and the default use setEnabled, while kind
 * 1 hides the button.
 */
public final class EnableButtonRunnable implements Runnable {
    /**
     * Any value other than 0 or 1 behaves exactly like 0.
     */
    public final int kind;
    public final FloatingActionButton button;

    /**
     * The constructor takes the button first and the kind second, the reverse of the field order,
     * so callers must pass them in that order.
     */
    public EnableButtonRunnable(FloatingActionButton button, int kind) {
        this.kind = kind;
        this.button = button;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 0:
                View v = this.button;
                Intrinsics.checkNotNullParameter(v, "$this_apply");
                v.setEnabled(true);
                return;

            case 1:
                FloatingActionButton fab = button;
                Intrinsics.checkNotNullParameter(fab, "$this_apply");
                fab.hide();
                return;

            default:
                v = this.button;
                Intrinsics.checkNotNullParameter(v, "$this_apply");
                v.setEnabled(true);
                return;
        }
    }
}
